/*
 * Empty marker interface with no members.
 */
package com.torderel.openplatform.box.connection.audio;

public interface ResponseMarker {
}
