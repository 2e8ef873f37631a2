/*
 * Serializable pair of public id and name fields, read and written directly.
 */
package com.torderel.cashbox.sdk.model;

import java.io.Serializable;

public class AreaModel implements Serializable{
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
}
