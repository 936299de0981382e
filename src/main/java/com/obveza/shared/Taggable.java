/*
 * A card's tags: one primary tag plus a set of secondary ones.
 */
package com.obveza.shared;

import java.util.Set;

public interface Taggable {

    Set<String> secondaryTags();

    String primaryTag();

    public interface SelfType<T extends SelfType> {
    }
}
