/*
 * Part of the backend stand-in (see Backend.java): a small working replacement for the company's
 * rental web service, for running and testing the app on this machine. This file holds the
 * helpers: lenient request reading, dates, the password scheme shared with ae.selriria.utils.Hashing,
 * and the placeholder images.
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAccessor;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class Util {

    /** The wire format of every date string (App.getDateTimeFmt()), local time. */
    static final DateTimeFormatter WIRE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    /** Patterns that Date.toLocaleString() produces in common locales (Start/CloseRentalAgreement). */
    private static final String[] LOCALE_PATTERNS = {
            "MMM d, yyyy, h:mm:ss a", "MMM d, yyyy h:mm:ss a", "d MMM yyyy, HH:mm:ss", "d MMM yyyy HH:mm:ss",
            "d MMM yyyy, h:mm:ss a", "d MMM yyyy h:mm:ss a", "dd-MMM-yyyy HH:mm:ss", "dd-MMM-yyyy h:mm:ss a",
            "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy, HH:mm:ss", "dd/MM/yyyy h:mm:ss a", "M/d/yy h:mm:ss a",
            "M/d/yy, h:mm:ss a", "dd.MM.yyyy HH:mm:ss", "dd.MM.yyyy, HH:mm:ss", "yyyy-MM-dd HH:mm:ss"};

    private Util() {
    }

    static LocalDateTime now() {
        return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
    }

    static String fmt(LocalDateTime t) {
        return t == null ? "" : WIRE.format(t);
    }

    /** Parses the wire format, any ISO-8601 date(-time) or a toLocaleString() text; else fallback. */
    static LocalDateTime parseDate(String s, LocalDateTime fallback) {
        if (s == null || s.trim().isEmpty()) return fallback;
        String t = s.replace('\u202f', ' ').replace('\u00a0', ' ').trim().replaceAll("\\s+", " ");
        try {
            TemporalAccessor ta = DateTimeFormatter.ISO_DATE_TIME.parseBest(t, ZonedDateTime::from, LocalDateTime::from);
            if (ta instanceof ZonedDateTime)
                return ((ZonedDateTime) ta).withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime().truncatedTo(ChronoUnit.SECONDS);
            return ((LocalDateTime) ta).truncatedTo(ChronoUnit.SECONDS);
        } catch (Exception ignored) {
        }
        try {
            return LocalDate.parse(t).atStartOfDay();
        } catch (Exception ignored) {
        }
        for (Locale locale : new Locale[]{Locale.ENGLISH, Locale.getDefault()}) {
            for (String p : LOCALE_PATTERNS) {
                try {
                    DateTimeFormatter f = new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(p).toFormatter(locale);
                    return LocalDateTime.parse(t, f);
                } catch (Exception ignored) {
                }
            }
        }
        try {
            Date d = DateFormat.getDateTimeInstance().parse(s);
            return LocalDateTime.ofInstant(Instant.ofEpochMilli(d.getTime()), ZoneId.systemDefault());
        } catch (Exception ignored) {
        }
        return fallback;
    }

    /** Trailing zeros dropped: 45.0 gives "45", 22.5 gives "22.5". */
    static String amount(double v) {
        return java.math.BigDecimal.valueOf(round2(v)).stripTrailingZeros().toPlainString();
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ---- the app's Hashing scheme: key = first 16 bytes of SHA-256(hash_key), AES/CBC/PKCS5, IV = key

    static byte[] hashKey(String s) {
        try {
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)), 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String encrypt(byte[] key, String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null when the text is not something the app's Hashing.Encrypt produced with this key. */
    static String decrypt(byte[] key, String cipherText) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(cipherText.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** A solid rectangle whose colour follows the name, as PNG bytes. */
    static byte[] placeholderPng(String name) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                img.setRGB(x, y, rgb);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * A request body read the way the app's callers send it: keys in any case, numbers as JSON
     * numbers or numeric strings.
     */
    static final class Req {
        private final Map<String, JsonElement> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Req(JsonObject body) {
            if (body != null)
                for (Map.Entry<String, JsonElement> e : body.entrySet()) map.put(e.getKey(), e.getValue());
        }

        JsonElement get(String key) {
            JsonElement e = map.get(key);
            return e == null || e.isJsonNull() ? null : e;
        }

        String str(String key) {
            JsonElement e = get(key);
            return e == null ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        double num(String key) {
            JsonElement e = get(key);
            if (e == null || !e.isJsonPrimitive()) return 0;
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean() ? 1 : 0;
            try {
                return Double.parseDouble(p.getAsString().trim().replace(',', '.'));
            } catch (NumberFormatException ex) {
                return 0;
            }
        }

        int i(String key) {
            return (int) num(key);
        }

        long l(String key) {
            return (long) num(key);
        }
    }
}
