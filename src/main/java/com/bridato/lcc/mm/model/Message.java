package com.bridato.lcc.mm.model;

import java.util.Date;
import java.util.Vector;

import lombok.Data;

/** A message or call in a store-independent form: type and direction are the names of MessageType and MessageDirection. */
@Data
public class Message {
    private String type;
    private String direction;
    private String sender;
    private String subject;
    private String body;
    private Date createdDate;
    private Date sentDate;
    private Date receivedDate;
    private long duration;
    private final Vector<String> recipients = new Vector<>();
    private final Vector<Attribute> attributes = new Vector<>();
    private final Vector<Attachment> attachments = new Vector<>();
}
