/*
 * Checks that loading the server config file writes a default file when none exists, applies edits
 * on the next load, and fills any field left out of the JSON from ServerConfig.DEFAULT. Each test
 * works in a fresh temporary directory. The shared server config is put back to the defaults
 * afterwards, because loadServer changes what TraderyConfig.server() returns.
 */
package dev.miderel.tradery.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TraderyConfigTest {
    @TempDir
    Path dir;

    @AfterEach
    void restore() {
        // Put the shared server config back so that a value loaded by one test does not carry into
        // the next.
        TraderyConfig.setServerForTests(ServerConfig.DEFAULT);
    }

    @Test
    void absentFileIsWrittenWithDefaultsAndEditsTakeEffectOnReload() throws Exception {
        // The config subfolder does not exist yet inside the fresh temporary directory, so this
        // first load has to create it before the defaults are written and then read back below.
        Path file = dir.resolve("config").resolve(TraderyConfig.FILE);
        assertEquals(ServerConfig.DEFAULT, TraderyConfig.loadServer(file));
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(2, json.getAsJsonObject("currency").get("decimals").getAsInt());
        assertTrue(json.getAsJsonObject("villages").getAsJsonObject("council").has("specializationMinLevel"));

        // Only one field of the written JSON is changed. The reload must pick it up while the
        // untouched villages section stays equal to its default.
        json.getAsJsonObject("vending").addProperty("feePercent", 3.5);
        Files.writeString(file, json.toString());
        TraderyConfig.loadServer(file);
        assertEquals(3.5, TraderyConfig.server().vending().feePercent());
        assertEquals(ServerConfig.DEFAULT.villages(), TraderyConfig.server().villages());
    }

    @Test
    void leftOutFieldsTakeTheirDefaults() throws Exception {
        Path file = dir.resolve(TraderyConfig.FILE);
        // Only two nested fields are given. The other fields of those same sections, and whole
        // sections such as currency, must still come from the defaults.
        Files.writeString(file, "{\"market\": {\"weight\": 5}, \"villages\": {\"suppliers\": {\"enabled\": false}}}");
        ServerConfig config = TraderyConfig.loadServer(file);
        assertEquals(5, config.market().weight());
        assertEquals(ServerConfig.DEFAULT.market().emeraldSellPrice(), config.market().emeraldSellPrice());
        assertEquals(false, config.villages().suppliers().enabled());
        assertEquals(ServerConfig.DEFAULT.villages().suppliers().maxLotsPerVisit(),
                config.villages().suppliers().maxLotsPerVisit());
        assertEquals(ServerConfig.DEFAULT.currency(), config.currency());
    }
}
