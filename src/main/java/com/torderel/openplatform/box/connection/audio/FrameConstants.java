/*
 * Empty holder class with no members.
 */
package com.torderel.openplatform.box.connection.audio;

class FrameConstants {
}
