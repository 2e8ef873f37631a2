/*
 * Writes 16-bit samples to a file on a background thread. Callers enqueue sample arrays, and run()
 * takes them in order and writes each sample big-endian through DataOutputStream. finish() stops
 * the thread, writes whatever is still queued on the calling thread, then flushes and closes the
 * file. finish has to be the last call, since the stream is closed afterwards.
 */
package com.torderel.openplatform.box.connection.audio;

import com.torderel.openplatform.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class PcmWriterThread extends Thread {

    private FileOutputStream fileStream;
    private DataOutputStream dataStream;


    /**
     * Unbounded, so enqueue does not block the producer. Arrays are queued by reference, so
     * refilling an array after handing it over changes what gets written.
     */
    private LinkedBlockingQueue<short[]> sampleQueue = new LinkedBlockingQueue<short[]>();
    private boolean stopped;

    /**
     * 把采样写进文件 file
     */
    public PcmWriterThread(File file) throws FileNotFoundException {
        fileStream = new FileOutputStream(file);
        dataStream = new DataOutputStream(fileStream);
    }

    /**
     * An IOException abandons the rest of this array, but run keeps going with the next one.
     */
    private void writeSamples(short[] samples) {
        try {
            if (dataStream != null) {
                for (short sample : samples) {
                    dataStream.writeShort(sample);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void finish() {
        stopped = true;

        // The interrupt makes take() throw, at once if the thread is waiting or on its next take
        // if it is busy writing, and run exits because stopped is already true.
        interrupt();
        try {
            // 等写线程写完手上的数据,剩下的由这里写
            join();
            // Draining after join means only this thread touches the stream, so the queued arrays
            // keep their order.
            while (sampleQueue.size() > 0) {
                Log.d("remain size:" + sampleQueue.size());
                try {
                    writeSamples(sampleQueue.take());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            dataStream.flush();
            fileStream.flush();
            fileStream.close();
            Log.d("saved");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void enqueue(short[] samples) {
        if (samples == null || samples.length == 0) {
            return;
        }
        try {
            sampleQueue.put(samples);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // An interrupt while stopped is false is printed and ignored, so only finish ends the
        // loop.
        while (true) {
            try {
                writeSamples(sampleQueue.take());
            } catch (InterruptedException e) {
                e.printStackTrace();
                if (stopped)
                    break;
            }
        }
    }
}
