package com.torderel.openplatform.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torderel.openplatform.box.connection.BoxConnection;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Creating a box for a UDID and reporting its Bluetooth link through the box state machine (IcBoxStateMachine). */
@RunWith(RobolectricTestRunner.class)
public class BoxLinkStateTest {

    @Test
    public void unknownFamilyGivesNoBoxAndAFailedLinkIsReportedAsConnectFail() throws Exception {
        BoxSessionManager manager = BoxSessionManager.getInstance();
        // A UDID whose serial starts 99 gives no box. One starting 36 does.
        assertNull(manager.createBox("00000000019912345678"));

        BoxApi box = manager.createBox("00000000013612345678");
        BlockingQueue<BoxStatus> events = new LinkedBlockingQueue<>();
        // The callback is added before connecting, so the failure event cannot be missed.
        box.addCallback((status, data) -> events.add(status));

        // no paired Bluetooth device carries this box's serial, so the SPP link cannot open
        BoxConnection.getInstance().connect();

        // poll returns null after 5 s without an event, which fails the assertion.
        assertEquals(BoxStatus.BOX_CONNECT_FAIL, events.poll(5, TimeUnit.SECONDS));
        // After the failure event, the box's own status reads DISCONNECTED.
        assertEquals(BoxStatus.BOX_DISCONNECTED, box.getBoxStatus());
    }
}
