// Stand-in for the Paper API's org.bukkit.scheduler.BukkitTask.
package org.bukkit.scheduler;

/**
 * Empty; Paper's BukkitTask has getTaskId, cancel and more.
 */
public interface BukkitTask {
}
