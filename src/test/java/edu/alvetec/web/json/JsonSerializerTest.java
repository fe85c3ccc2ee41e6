package edu.alvetec.web.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Tests of {@link JsonSerializer#toJsonString(Object)}, reading its output back with org.json.
 */
public class JsonSerializerTest {

    private final JsonSerializer serializer = new JsonSerializer();

    private static final Date MARCH_5_2024 = new GregorianCalendar(2024, Calendar.MARCH, 5).getTime();

    /**
     * An enum whose toString() differs from its name.
     */
    public enum Color {
        GREEN;

        @Override
        public String toString() {
            return "green";
        }
    }

    /**
     * An enum whose constant has a body of its own, so its class is not itself an enum.
     */
    public enum Size {
        SMALL {
            @Override
            public String toString() {
                return "small one";
            }
        }
    }

    /**
     * A bean with getters of the primitive types that org.json writes as plain values.
     */
    public static class Measure {
        public float getWeight() { return 1.5f; }
        public short getCount() { return 3; }
        public byte getFlags() { return 1; }
        public char getGrade() { return 'c'; }
        public float[] getReadings() { return new float[] {2.5f}; }
    }

    /**
     * A bean holding a value of each kind that is converted in turn, and a write-only property.
     */
    public static class Person {
        public String getName() { return "Ann"; }
        public int getAge() { return 30; }
        public Address getAddress() { return new Address(); }
        public Map<String, Integer> getScores() { return Collections.singletonMap("math", 90); }
        public List<String> getTags() { return Arrays.asList("a", "b"); }
        public String[] getNicknames() { return new String[] {"Annie"}; }
        public int[] getLuckyNumbers() { return new int[] {7, 13}; }
        public void setPassword(String password) { }
    }

    /**
     * A bean nested in {@link Person}.
     */
    public static class Address {
        public String getCity() { return "Oslo"; }
    }

    /**
     * A bean with {@code JsonInclude} getters, one of them also {@code JsonExclude}.
     */
    public static class Account {
        @JsonInclude public String getUser() { return "ann"; }
        @JsonInclude @JsonExclude public String getPassword() { return "secret"; }
        public String getNote() { return "note"; }
    }

    /**
     * A bean with a {@code JsonExclude} getter and no {@code JsonInclude}.
     */
    public static class Card {
        public String getOwner() { return "Ann"; }
        @JsonExclude public String getPin() { return "1234"; }
    }

    /**
     * A bean whose getter throws.
     */
    public static class Broken {
        public String getValue() { throw new IllegalStateException("boom"); }
    }

    /**
     * A bean becomes an object of its getters' values, converted in turn, without class or write-only properties.
     */
    @Test
    public void testBean() {
        JSONObject json = new JSONObject(serializer.toJsonString(new Person()));

        assertEquals("Ann", json.getString("name"));
        assertEquals(30, json.getInt("age"));
        assertEquals("Oslo", json.getJSONObject("address").getString("city"));
        assertEquals(90, json.getJSONObject("scores").getInt("math"));
        assertEquals("b", json.getJSONArray("tags").getString(1));
        assertEquals("Annie", json.getJSONArray("nicknames").getString(0));
        assertEquals(13, json.getJSONArray("luckyNumbers").getInt(1));
        assertFalse(json.has("class"));
        assertFalse(json.has("password"));
        assertEquals(7, json.length());
    }

    /**
     * Only JsonInclude getters are written, and JsonExclude wins over JsonInclude on the same getter.
     */
    @Test
    public void testJsonInclude() {
        JSONObject json = new JSONObject(serializer.toJsonString(new Account()));

        assertEquals("ann", json.getString("user"));
        assertEquals(1, json.length());
    }

    /**
     * JsonExclude getters are dropped and the rest written.
     */
    @Test
    public void testJsonExclude() {
        JSONObject json = new JSONObject(serializer.toJsonString(new Card()));

        assertEquals("Ann", json.getString("owner"));
        assertFalse(json.has("pin"));
    }

    /**
     * A map, a collection and an array passed directly become a JSON object or array.
     */
    @Test
    public void testMapCollectionAndArray() {
        assertEquals(1, new JSONObject(serializer.toJsonString(Collections.singletonMap("a", 1))).getInt("a"));
        assertEquals("y", new JSONArray(serializer.toJsonString(Arrays.asList("x", "y"))).getString(1));
        assertEquals(2, new JSONArray(serializer.toJsonString(new Integer[] {1, 2})).getInt(1));
    }

    /**
     * Dates are written as MM/dd/yyyy by default, and in the pattern of the DateFormat set.
     */
    @Test
    public void testDates() {
        List<Date> dates = Collections.singletonList(MARCH_5_2024);

        assertEquals("03/05/2024", new JSONArray(serializer.toJsonString(dates)).getString(0));

        serializer.setDateFormat(new SimpleDateFormat("yyyy-MM-dd"));
        assertEquals("2024-03-05", new JSONArray(serializer.toJsonString(dates)).getString(0));
    }

    /**
     * Enums are written as their toString() text, constants with a body of their own too.
     */
    @Test
    public void testEnum() {
        JSONArray json = new JSONArray(serializer.toJsonString(Arrays.asList(Color.GREEN, Size.SMALL)));

        assertEquals("green", json.getString(0));
        assertEquals("small one", json.getString(1));
    }

    /**
     * Float, short, byte and char values are written as plain values, not as beans.
     */
    @Test
    public void testSmallPrimitives() {
        JSONObject json = new JSONObject(serializer.toJsonString(new Measure()));

        assertEquals(1.5, json.getDouble("weight"), 0);
        assertEquals(3, json.getInt("count"));
        assertEquals(1, json.getInt("flags"));
        assertEquals("c", json.getString("grade"));
        assertEquals(2.5, json.getJSONArray("readings").getDouble(0), 0);
    }

    /**
     * At the top level, null gives an empty string, a simple value its plain text, and an enum or a date its text.
     */
    @Test
    public void testTopLevelValues() {
        assertEquals("", serializer.toJsonString(null));
        assertEquals("abc", serializer.toJsonString("abc"));
        assertEquals("green", serializer.toJsonString(Color.GREEN));
        assertEquals("03/05/2024", serializer.toJsonString(MARCH_5_2024));
    }

    /**
     * A getter that throws gives a JsonException naming it, with the cause.
     */
    @Test
    public void testGetterThrows() {
        try {
            serializer.toJsonString(new Broken());
            fail("expected JsonException");
        } catch (JsonException e) {
            assertEquals("failed invoking method: getValue", e.getMessage());
            assertTrue(e.getCause() instanceof InvocationTargetException);
        }
    }

    /**
     * A value org.json refuses gives a JsonException with org.json's JSONException as cause.
     */
    @Test
    public void testRefusedValue() {
        try {
            serializer.toJsonString(Collections.singletonMap("x", Double.NaN));
            fail("expected JsonException");
        } catch (JsonException e) {
            assertTrue(e.getCause() instanceof JSONException);
        }
    }

}
