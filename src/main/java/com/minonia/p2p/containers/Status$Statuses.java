package com.minonia.p2p.containers;

/**
 * States of a transfer, written as text by Status.statusToString.
 */
public enum Status$Statuses {
	error, started, paused, resumed, complete, progress, cancelled, userFinished, none
}
