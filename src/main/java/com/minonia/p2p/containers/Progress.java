package com.minonia.p2p.containers;

import java.io.Serializable;

/**
 * Details that may come with an inventory progress report; the engine reports none yet.
 */
public class Progress implements Serializable {
	private static final long serialVersionUID = 1L;
}
