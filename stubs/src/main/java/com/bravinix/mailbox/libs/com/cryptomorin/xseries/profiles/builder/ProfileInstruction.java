// Stand-in for XSeries' ProfileInstruction (13.x): applies no skin, only hands back the item.
package com.bravinix.mailbox.libs.com.cryptomorin.xseries.profiles.builder;

import com.bravinix.mailbox.libs.com.cryptomorin.xseries.profiles.objects.Profileable;

import java.util.function.Supplier;

public final class ProfileInstruction<T> {
    private final Supplier<T> item;

    ProfileInstruction(Supplier<T> item) {
        this.item = item;
    }

    public ProfileInstruction<T> profile(Profileable profileable) {
        return this;
    }

    public T apply() {
        return item.get();
    }
}
