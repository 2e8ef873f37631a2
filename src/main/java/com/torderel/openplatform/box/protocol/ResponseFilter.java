/*
 * Single-method predicate deciding whether a BoxResponse is accepted.
 */
package com.torderel.openplatform.box.protocol;

public interface ResponseFilter {
    boolean matches(BoxResponse response);
}
