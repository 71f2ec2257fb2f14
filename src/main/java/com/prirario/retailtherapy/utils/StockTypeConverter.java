/*
 * Gson deserializer that turns a JSON string into the Stock.StockType constant whose toString text
 * matches it, ignoring case. GamePersistence.loadWarehouse registers it.
 */
package com.prirario.retailtherapy.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.prirario.retailtherapy.model.Stock;

import java.lang.reflect.Type;

public class StockTypeConverter implements JsonDeserializer<Stock.StockType> {

    @Override
    public Stock.StockType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        for (Stock.StockType stockType : Stock.StockType.values()) {
            String val = stockType.toString().toLowerCase();
            if (val.equals(json.getAsString().toLowerCase())) {
                return stockType;
            }
        }
        // Unmatched text gives null rather than an exception.
        return null;
    }

}
