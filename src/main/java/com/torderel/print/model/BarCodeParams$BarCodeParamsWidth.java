package com.torderel.print.model;

public @interface BarCodeParams$BarCodeParamsWidth {
}
