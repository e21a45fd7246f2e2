/*
 * Request callback that is handed a SourceInfo through onSourceInfo.
 */
package com.minonia.p2p.callbacks;

import com.minonia.p2p.events.SourceInfo;

public interface IGetSourceInfoCallback extends IClientRequestCallback {
  void onSourceInfo(SourceInfo sourceInfo);
}
