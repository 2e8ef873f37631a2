/*
 * Empty package-private class with no fields or methods.
 */
package com.torderel.openplatform.network.okhttp;

class PlaceholderHolder {

}
