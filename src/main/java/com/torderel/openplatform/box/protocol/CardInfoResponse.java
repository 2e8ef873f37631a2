/*
 * Response type for card-read results. The constructor presets the same cmdType and cmd that
 * isCardInfo tests, so every new instance passes isCardInfo, and three string fields carry the
 * parsed card number parts and track text.
 */
package com.torderel.openplatform.box.protocol;

/**
 * Set of Account Information
 */
public class CardInfoResponse extends BoxResponse {
	public CardInfoResponse() {
		this.cmdType = 0xE1;
		this.cmd = 0x02;
		this.status = 0x00;
	}
	
	/**
	 * Status is not checked, so a frame reporting a failed read still counts as card info.
	 */
	public static boolean isCardInfo(BoxResponse resp) {
		return resp.cmdType == 0xE1 
				&& resp.cmd == 0x02 ;
	}
	
	private String cardFirst6;
	private String cardLast4;
	private String trackCipherText;

	public void setCardFirst6(String cardFirst6) {
		this.cardFirst6 = cardFirst6;
	}

	public String getCardFirst6() {
		return cardFirst6;
	}

	public void setCardLast4(String cardLast4) {
		this.cardLast4 = cardLast4;
	}

	public String getCardLast4() {
		return cardLast4;
	}

	public void setTrackCipherText(String pinCipherText) {
		this.trackCipherText = pinCipherText;
	}

	public String getTrackCipherText() {
		return trackCipherText;
	}

	@Override
	public String toString() {
		return super.toString() + "\nCardFirst6: " + cardFirst6
				+ "\nCardLast4: " + cardLast4
				+ "\nTrackCipherText: " + trackCipherText;
	}
}
