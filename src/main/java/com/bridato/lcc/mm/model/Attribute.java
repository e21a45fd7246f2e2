package com.bridato.lcc.mm.model;

import lombok.Data;

/** A named value a message store keeps beside a message's fields (a provider column under a short key). */
@Data
public class Attribute {
    private String name;
    private String value;
}
