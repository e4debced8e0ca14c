// Stand-in (replacement) for the IM SDK, which no registry serves: the base of every message body
// (serializable, so that a message can travel in an Intent).
package com.yuntongxun.ecsdk;

import java.io.Serializable;

public abstract class ECMessageBody implements Serializable {
}
