package com.welrozo.push;

import java.io.Serializable;

/**
 * One message from the push server: its content and the topic (package name) it came on.
 */
public class HupuPublishEntity implements Serializable {
	private String content;
	private String topic;

	/**
	 * Neither value is checked for null, and there are no setters, so both stay as constructed.
	 */
	public HupuPublishEntity(String content, String topic) {
		this.content = content;
		this.topic = topic;
	}

	public String getContent() {
		return content;
	}

	public String getTopic() {
		return topic;
	}
}
