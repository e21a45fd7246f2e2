package com.vallevel.transfer;

import java.util.List;

/** Stand-in: a contact restored without some of its fields. */
public interface IPIMPartiallyTransferredItem {
    String getDisplayName();

    List<IPIMNotTransferredField> getNotTransferredFields();
}
