/*
 * Builds the login command package: a CommandPackge marked as a successful COMMAND with the LOGIN
 * code, carrying the caller's already-serialized data string unchanged.
 */
package com.alderex.player.helper;

import com.alderex.player.model.CommandCode;
import com.alderex.player.model.CommandPackge;
import com.alderex.player.model.CommandStatus;
import com.alderex.player.model.CommandType;

public class CommandHelper {
    public static CommandPackge generateLoginCommand(String data) {
        CommandPackge commandPackge = new CommandPackge();
        commandPackge.setCode(CommandCode.LOGIN.code());
        commandPackge.setStatus(CommandStatus.SUCCESS.status());
        commandPackge.setData(data);
        commandPackge.setType(CommandType.COMMAND.type());

        return commandPackge;
    }
}
