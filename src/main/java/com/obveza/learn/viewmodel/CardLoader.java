/*
 * Reads the card set from the raw cards JSON resource with the given Gson and indexes each card by
 * its primary tag in an immutable map.
 */
package com.obveza.learn.viewmodel;

import android.content.res.Resources;

import com.obveza.R;
import com.obveza.shared.Taggable;
import com.obveza.shared.models.CardMessage;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Set;

import static com.google.common.base.Preconditions.checkNotNull;

public class CardLoader {

    private final Resources resources;
    private final Gson gson;

    public CardLoader(Resources resources, Gson gson) {
        this.resources = checkNotNull(resources);
        this.gson = checkNotNull(gson);
    }

    public ImmutableMap<String, Taggable> loadCardDefinitions() {
        RawResourceReader cardsJson = new RawResourceReader(resources, R.raw.cards);
        TypeToken<Set<CardMessage>> cardMessageSetType = new TypeToken<Set<CardMessage>>(){};
        Set<CardMessage> cardMessages = gson.fromJson(cardsJson.read(), cardMessageSetType.getType());
        ImmutableMap.Builder<String, Taggable> builder = ImmutableMap.builder();
        // Keys come from primaryTag(). If two cards share a key, ImmutableMap's build() throws, so
        // each primary tag must be unique in the JSON.
        for (CardMessage message : cardMessages) {
            Taggable card = message.getCard();
            builder.put(card.primaryTag(), card);
        }
        return builder.build();
    }
}
