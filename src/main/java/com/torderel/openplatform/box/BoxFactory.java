package com.torderel.openplatform.box;

import com.torderel.openplatform.box.state.BoxStateMachine;
import com.torderel.openplatform.box.state.Box602StateMachine;
import com.torderel.openplatform.box.state.Box600StateMachine;
import com.torderel.openplatform.box.state.SixDigitPinStateMachine;
import com.torderel.openplatform.util.Log;

public class BoxFactory {
	private static DeviceBox newDeviceBox600(String paramString) {
		Native600Box localBox = Native600Box.getInstance();
		localBox.setUdid(paramString);

		Box600StateMachine localTradeManager = new Box600StateMachine(paramString, localBox, localBox, localBox, localBox);
        return new DeviceBox(localBox, localTradeManager);
	}
	
	private static DeviceBox newDeviceBox602(String paramString) {
		Native602Box localBox = Native602Box.getInstance();
		localBox.setUdid(paramString);

		Box602StateMachine localTradeManager = new Box602StateMachine(paramString, localBox, localBox, localBox, localBox);
        return new DeviceBox(localBox, localTradeManager);
	}

	private static DeviceBox newDeviceBox31(String paramString) {
		Native31Box localBox = Native31Box.getInstance();
		localBox.setUdid(paramString);
		BoxStateMachine localTradeManager = new BoxStateMachine(
				paramString, localBox, localBox);
		return new DeviceBox(localBox, localTradeManager);
	}
	
	private static DeviceBox newDeviceBox33(String paramString) {
		Native33Box localBox = Native33Box.getInstance();
		localBox.setUdid(paramString);

		SixDigitPinStateMachine localTradeManager = new SixDigitPinStateMachine(paramString, localBox, localBox, localBox, localBox);
        return new DeviceBox(localBox, localTradeManager);
	}
	
	private static DeviceBox newDeviceBoxS300(String paramString) {
		S300Box localBox = S300Box.getInstance();
		localBox.setUdid(paramString);

		SixDigitPinStateMachine localTradeManager = new SixDigitPinStateMachine(paramString, localBox, localBox, localBox, localBox);
        return new DeviceBox(localBox, localTradeManager);
	}

	public static BoxApi getDefaultBox() {
		return DelegateBox.getInstance();
	}

	public static BoxApi createBoxForUdid(String paramString) {
        DeviceBox localDeviceBox = null;
		if (Native600Box.isUdid600(paramString)) {

			localDeviceBox = newDeviceBox600(paramString);

        }else if (Native602Box.isUdid602(paramString)) {
            Log.d("602 box initialization udid: " + paramString);
            localDeviceBox = newDeviceBox602(paramString);
		} else if (Native31Box.isUdid31(paramString)) {

			localDeviceBox = newDeviceBox31(paramString);

		} else if (Native33Box.isUdid33(paramString)) {

			localDeviceBox = newDeviceBox33(paramString);

		} else if (S300Box.isUdidS300(paramString)) {

			localDeviceBox = newDeviceBoxS300(paramString);

		}

        if (localDeviceBox == null) {
            return null;
        }
        DelegateBox delegate = DelegateBox.getInstance();
		delegate.setBox(localDeviceBox);

		return delegate;
	}

}
