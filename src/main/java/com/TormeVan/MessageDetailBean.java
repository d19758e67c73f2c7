/*
 * Holds one message: an id, the text, receiver and sender ids, a date string and a sender type.
 * The constructor sets all six fields. Getters exist for the id, text, date and sender type, and
 * only the id and text can be replaced afterwards.
 */
package com.TormeVan;

public class MessageDetailBean {
	
	
	private String id;
	private String message;
	private String receiver_id;
	private String sender_id;
	private String message_date;
	private String sender_type;
	
	
	public MessageDetailBean(String id,String message,String receiver_id,String sender_id,String message_date,String sender_type){
		this.id=id;
		this.message=message;
		this.receiver_id=receiver_id;
		this.sender_id=sender_id;
		this.message_date=message_date;
		this.sender_type=sender_type;
		
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getMessage() {
		return message;
	}

	public String getSenderType() {
		return sender_type;
	}
	public void setMessage(String message) {
		this.message = message;
	}


	public String getMessageDate() {
		return message_date;
	}
	
	

}
