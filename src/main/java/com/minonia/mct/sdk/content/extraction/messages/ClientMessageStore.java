package com.minonia.mct.sdk.content.extraction.messages;

import com.bridato.lcc.mm.model.Message;
import com.minonia.mct.sdk.content.extraction.exceptions.MessageException;

import java.util.List;

/** The messages of one type on the phone, with ids carrying the type's prefix ("s", "m", "c"). */
public interface ClientMessageStore {

    interface MessageIdIterator {
        boolean hasNext();

        String next();
    }

    String addMessage(Message message) throws MessageException;

    Message getMessage(String messageId) throws MessageException;

    boolean containsMessage(String messageId) throws MessageException;

    int countMessages(boolean includeAll) throws MessageException;

    void clear();

    MessageIdIterator messageIdIterator(boolean reverse);

    List<String> findMatchingMessages(Message message, long period) throws MessageException;
}
