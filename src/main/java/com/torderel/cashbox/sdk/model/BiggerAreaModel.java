/*
 * Extends AreaModel with first-letter fields and a regionList of its own type, so areas can nest
 * inside one another.
 */
package com.torderel.cashbox.sdk.model;

import java.util.ArrayList;

public class BiggerAreaModel extends AreaModel {

    public char firstLetterAtFirstChinese;
    public String firstLetterForAllChinese;
    public ArrayList<BiggerAreaModel> regionList;
}
