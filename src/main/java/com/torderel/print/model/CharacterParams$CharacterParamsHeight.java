package com.torderel.print.model;

public @interface CharacterParams$CharacterParamsHeight {
}
