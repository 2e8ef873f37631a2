/*
 * Turns the box's operation, registration and security callbacks into outgoing frames. Each method
 * builds one command with CommandBuilder and passes it to send or sendWithRetry, both inherited
 * from BaseBox. The constructor installs a CRC-16 frame codec as packetCodec, and every subclass
 * starts with it.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.box.protocol.CommandBuilder;
import com.torderel.openplatform.box.protocol.Crc16FrameCodec;

public abstract class BoxCommandBase extends BaseBox implements
		BoxOperationListener, BoxRegisterCallback, BoxSecurityListener {
	BoxCommandBase() {
		// Runs when each concrete box subclass is constructed, so the codec is in place before any
		// command method can send.
		packetCodec = new Crc16FrameCodec();
	}

	private void sendInitCommand() {
		send(CommandBuilder.buildEmptyCommand());
	}

	private void sendAbortCommand(String orderNo) {
		send(CommandBuilder.buildPinpadCommand(orderNo));
	}

	@Override
	public void sendCommand(String cmdData) {
		send(CommandBuilder.buildRandomCommand(cmdData));
	}

	@Override
	public void register(String workKey, String checkValue) {
		send(CommandBuilder.buildRegisterCommand(workKey, checkValue));
	}

	@Override
	public void startReadCard(String orderNo, String random, short tradeType,
			String amount) {
		send(CommandBuilder.buildTrackCommandWithExtra(orderNo, random,
				tradeType, amount));
	}

	@Override
	public void onInfo(String amount) {
		send(CommandBuilder.buildAmountCommand(amount));
	}

	@Override
	public void onError(String errorCode) {
		// Error, device-info, session-query, start and finish frames go through sendWithRetry; the
		// other commands use plain send.
		sendWithRetry(CommandBuilder.buildBcdCommand(errorCode));
	}

	@Override
	public void onCardData(String cardData) {
		sendAbortCommand(cardData);
	}

	@Override
	public void readDeviceInfo() {
		sendWithRetry(CommandBuilder.buildDeviceInfoCommand());
	}

	@Override
	public void queryInfo() {
		sendWithRetry(CommandBuilder.getSessionCommand());
	}

	@Override
	public void onStart() {
		sendWithRetry(CommandBuilder.buildZeroCommand());
	}

	@Override
	public void onReset() {
		sendInitCommand();
	}

	@Override
	public void onFinish() {
		sendWithRetry(CommandBuilder.buildSevenByteCommand());
	}

}
