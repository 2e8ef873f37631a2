package com.torderel.print.model;

public @interface PrintItemJobInfo$PrintItemJobType {
}
