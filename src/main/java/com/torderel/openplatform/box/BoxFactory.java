/*
 * Chooses the device box for a UDID and pairs it with a trade state machine. Each builder takes
 * the singleton instance of its box class and stamps the UDID on it. It then passes that same
 * object into the state machine in every role the constructor asks for: two roles for the 31 box
 * and four for the rest. The 33 and S300 boxes share SixDigitPinStateMachine. The result is
 * installed in the DelegateBox singleton, which is what callers get back.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.box.state.BoxStateMachine;
import com.torderel.openplatform.box.state.Box602StateMachine;
import com.torderel.openplatform.box.state.Box600StateMachine;
import com.torderel.openplatform.box.state.SixDigitPinStateMachine;
import com.torderel.openplatform.util.Log;

public class BoxFactory {
	private static DeviceBox newDeviceBox600(String udid) {
		Native600Box localBox = Native600Box.getInstance();
		localBox.setUdid(udid);

		Box600StateMachine localTradeManager = new Box600StateMachine(udid, localBox, localBox, localBox, localBox);
        return new DeviceBox(localBox, localTradeManager);
	}
	
	private static DeviceBox newDeviceBox602(String udid) {
		Native602Box localBox = Native602Box.getInstance();
		localBox.setUdid(udid);

		Box602StateMachine localTradeManager = new Box602StateMachine(udid, localBox, localBox, localBox, localBox);
        return new DeviceBox(localBox, localTradeManager);
	}

	private static DeviceBox newDeviceBox31(String udid) {
		Native31Box localBox = Native31Box.getInstance();
		localBox.setUdid(udid);
		BoxStateMachine localTradeManager = new BoxStateMachine(
				udid, localBox, localBox);
		return new DeviceBox(localBox, localTradeManager);
	}
	
	private static DeviceBox newDeviceBox33(String udid) {
		Native33Box localBox = Native33Box.getInstance();
		localBox.setUdid(udid);

		SixDigitPinStateMachine localTradeManager = new SixDigitPinStateMachine(udid, localBox, localBox, localBox, localBox);
        return new DeviceBox(localBox, localTradeManager);
	}
	
	private static DeviceBox newDeviceBoxS300(String udid) {
		S300Box localBox = S300Box.getInstance();
		localBox.setUdid(udid);

		SixDigitPinStateMachine localTradeManager = new SixDigitPinStateMachine(udid, localBox, localBox, localBox, localBox);
        return new DeviceBox(localBox, localTradeManager);
	}

	public static BoxApi getDefaultBox() {
		return DelegateBox.getInstance();
	}

	public static BoxApi createBoxForUdid(String udid) {
        DeviceBox localDeviceBox = null;
		// Tests run in the order 600, 602, 31, 33, S300, and the first match wins.
		if (Native600Box.isUdid600(udid)) {

			localDeviceBox = newDeviceBox600(udid);

        }else if (Native602Box.isUdid602(udid)) {
            Log.d("602 box initialization udid: " + udid);
            localDeviceBox = newDeviceBox602(udid);
		} else if (Native31Box.isUdid31(udid)) {

			localDeviceBox = newDeviceBox31(udid);

		} else if (Native33Box.isUdid33(udid)) {

			localDeviceBox = newDeviceBox33(udid);

		} else if (S300Box.isUdidS300(udid)) {

			localDeviceBox = newDeviceBoxS300(udid);

		}

        // An unrecognised UDID returns null and leaves the delegate's current box untouched.
        if (localDeviceBox == null) {
            return null;
        }
        // Every successful call returns the same DelegateBox object, so earlier holders of it also
        // reach the new box.
        DelegateBox delegate = DelegateBox.getInstance();
		delegate.setBox(localDeviceBox);

		return delegate;
	}

}
