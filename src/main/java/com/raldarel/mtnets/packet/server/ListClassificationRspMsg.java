package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * The categories of recommended contacts (1628), as the JSON that Classification reads.
 */
public class ListClassificationRspMsg extends ResponseMessage {
	private String classification;

	public String getClassification() {
		return classification;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}
}
