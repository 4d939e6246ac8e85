package com.alderex.player.model;

/**
 * A command sent to or received from the display device over MQTT, as fastjson text. Code,
 * subCode, status and type hold the values of CommandCode, CommandSubCode, CommandStatus and
 * CommandType; data is the JSON text of the command's payload.
 */
public class CommandPackge {
    private int type;
    private int code;
    private int subCode;
    private int status;
    /**
     * Payload JSON nested as text, so it is serialised first and the package after it; the
     * receiver parses it twice.
     */
    private String data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getSubCode() {
        return subCode;
    }

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
