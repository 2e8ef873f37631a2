/*
 * One settlement option, with type, name, description and display-flag strings kept as public
 * fields with no accessors.
 */
package com.torderel.openplatform.network.model;

import java.io.Serializable;

public class SettleMode implements Serializable{
    private static final long serialVersionUID = 1L;

    public String settleType;//结算类型
    public String settleName;//结算名称
    public String settleDesc;//结算说明
    public String settleShowFlag;//结算提示标识
}
