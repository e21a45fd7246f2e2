package com.minonia.mct.sdk.content.extraction;

import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.settings.Settings;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** What one extraction found: the category items and the settings. */
@Getter
@AllArgsConstructor
public class ExtractionResult {
    private final ItemCollection itemCollection;
    private final Settings settings;
}
