/*
 * Gson deserializer that turns a JSON string into the Stock.Classification constant whose toString
 * text matches it, ignoring case. GamePersistence.loadWarehouse registers it for that type.
 */
package com.prirario.retailtherapy.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.prirario.retailtherapy.model.Stock;

import java.lang.reflect.Type;

public class ClassificationConverter implements JsonDeserializer<Stock.Classification> {

    @Override
    public Stock.Classification deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        for (Stock.Classification classification : Stock.Classification.values()) {
            String val = classification.toString().toLowerCase();
            if (val.equals(json.getAsString().toLowerCase())) {
                return classification;
            }
        }
        // Unmatched text gives null instead of a JsonParseException, so the Stock field is left
        // null.
        return null;
    }

}
