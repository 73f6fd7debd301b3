// Stand-in for the Paper API's org.bukkit.command.PluginCommand: a plugin.yml command and its executor.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;

    /** Protected in Paper; public here so the stand-in server, in another package, can make one. */
    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // Without an executor this stub throws, whereas Paper calls the owning plugin instead.
        if (executor == null) {
            throw new IllegalStateException("No executor set for /" + getName() + " of " + owner);
        }
        return executor.onCommand(sender, this, commandLabel, args);
    }
}
