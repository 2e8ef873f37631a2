/*
 * ByteWriter that hands each already-packed byte array straight to the owning box's connection,
 * adding no framing.
 */
package com.torderel.openplatform.box;

class BoxDataForwarder implements ByteWriter {
    final BaseBox box;

    BoxDataForwarder(BaseBox baseBox) {
        this.box = baseBox;
    }

    @Override
    public void writeBytes(byte[] bytes) {
        this.box.connection.send(bytes);
    }
}
