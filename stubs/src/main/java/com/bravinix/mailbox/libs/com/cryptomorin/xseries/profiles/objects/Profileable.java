// Stand-in for XSeries' Profileable (13.x): a player whose skin a head would show.
package com.bravinix.mailbox.libs.com.cryptomorin.xseries.profiles.objects;

import org.bukkit.OfflinePlayer;

public interface Profileable {
    static Profileable of(OfflinePlayer offlinePlayer) {
        // The player is ignored here, while XSeries keeps it.
        return new Profileable() { };
    }
}
