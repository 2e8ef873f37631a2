package com.torderel.openplatform.box;

import com.torderel.openplatform.box.protocol.CommandBuilder;
import com.torderel.openplatform.box.protocol.Crc16FrameCodec;

public abstract class BoxCommandBase extends BaseBox implements
		BoxOperationListener, BoxRegisterCallback, BoxSecurityListener {
	BoxCommandBase() {
		packetCodec = new Crc16FrameCodec();
	}

	private void sendInitCommand() {
		setPayload(CommandBuilder.buildEmptyCommand());
	}

	private void sendAbortCommand(String orderNo) {
		setPayload(CommandBuilder.buildPaddedCommand(orderNo));
	}

	@Override
	public void sendCommand(String cmdData) {
		setPayload(CommandBuilder.buildRandomCommand(cmdData));
	}

	@Override
	public void register(String imsi, String random) {
		setPayload(CommandBuilder.buildRegisterCommand(imsi, random));
	}

	@Override
	public void onRegister(String amount, String cryptrandom, short keyidx,
			String UDID) {
		setPayload(CommandBuilder.buildTrackCommand1(amount, cryptrandom,
				keyidx, UDID));
	}

	@Override
	public void onInfo(String amount) {
		setPayload(CommandBuilder.buildAmountCommand(amount));
	}

	@Override
	public void onError(String errorCode) {
		receiveBytes(CommandBuilder.buildBcdCommand(errorCode));
	}

	@Override
	public void onCardData(String cardData) {
		sendAbortCommand(cardData);
	}

	@Override
	public void readDeviceInfo() {
		receiveBytes(CommandBuilder.getKeyCommand());
	}

	@Override
	public void queryInfo() {
		receiveBytes(CommandBuilder.getSessionCommand());
	}

	@Override
	public void onStart() {
		receiveBytes(CommandBuilder.buildZeroCommand());
	}

	@Override
	public void onReset() {
		sendInitCommand();
	}

	@Override
	public void onFinish() {
		receiveBytes(CommandBuilder.buildSevenByteCommand());
	}

}
