package com.bridato.lcc.mm.model;

import java.util.Vector;

import lombok.Data;

/** One part of a multimedia message: its content type, text or the local file holding its data. */
@Data
public class Attachment {
    private String contentType;
    private String text;
    private String fileName;
    private String location;
    private final Vector<Attribute> attributes = new Vector<>();
}
