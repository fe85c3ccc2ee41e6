package edu.alvetec.web.json;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to create JSON representations of domain objects.  Provides methods for converting {@code Collection},
 * {@code Map}, and {@code Object} arrays to JSON. Dates are output in MM/dd/yyyy format by default.  To change the
 * output format, specify the appropriate {@link DateFormat} object using {@link #setDateFormat(DateFormat)}.
 *
 * Usage/rules:
 *
 * All "get" methods in the class will be output unless an annotation is used change this.
 *
 * If one or more methods are annotated with {@link JsonInclude}, then only these properties will be output.  If there
 * are no methods annotated the {@code JsonInclude}, then any not annotated as {@link JsonExclude} are output.
 */
public class JsonSerializer {

    /**
     * SimpleDateFormat holds mutable state, so one serializer instance must not format dates from
     * several threads at once.
     */
    private DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * Matched by exact class name, so subclasses and unlisted types go through enum, date or bean
     * handling instead.
     */
    private static final List<String> putableClassNames = Arrays.asList(
            Integer.class.getName(),
            Double.class.getName(),
            Boolean.class.getName(),
            Long.class.getName(),
            Float.class.getName(),
            Short.class.getName(),
            Byte.class.getName(),
            Character.class.getName(),
            String.class.getName(),
            BigDecimal.class.getName());

    /**
     * Getter for the {@link DateFormat} object.
     *
     * @return the DateFormat object.
     */
    public final DateFormat getDateFormat() {
        return dateFormat;
    }

    /**
     * Setter for the {@link DateFormat} object.
     *
     * @param dateFormat the DateFormat object.
     */
    public final void setDateFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * Method that creates the JSON string for the object passed.
     *
     * @param object the object.
     * @return the JSON string representation of the object.
     * @throws JsonException if there is an issue creating the JSON.
     */
    public String toJsonString(Object object) throws JsonException {

        // Check for null
        if (object == null) {
            // A null object yields an empty string, not the JSON literal null.
            return "";
        }

        // If object is of a "putable" type, just return its String representation
        if (putableClassNames.contains(object.getClass().getName())) {
            // Returned as plain text without quoting or escaping, so a String abc gives abc rather
            // than a JSON string.
            return object.toString();
        }

        try {
            // Get the JSON object representation of the object
            Object o = getPutableObject(object);

            if (o instanceof JSONObject) {
                return ((JSONObject)o).toString(2);
            } else if (o instanceof JSONArray) {
                return ((JSONArray)o).toString(2);
            } else if (o instanceof String) {
                // An enum or a Date comes back as its text.
                return (String)o;
            } else {
                throw new JsonException("Error getting domain object");
            }

        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    /**
     * Method that takes a {@link Map} and returns the corresponding {@link JSONObject}.
     *
     * @param map the Map object.
     * @return the JSONObject.
     * @throws JSONException if there is an issue creating the JSON.
     */
    private JSONObject mapToJSONObject(Map<?, ?> map) throws JSONException {

        JSONObject jsonObject = null;

        if (map != null) {

            jsonObject = new JSONObject();

            for (Object key : map.keySet()) {
                // Values convert recursively; an object graph that refers back to itself recurses
                // until the stack overflows.
                Object value = getPutableObject(map.get(key));
                // Keys use toString(), so a null key throws, and keys with equal strings overwrite
                // each other, the one met later winning. org.json drops a key whose value is null.
                jsonObject.put(key.toString(), value);
            }
        }

        return jsonObject;
    }

    /**
     * Method that takes an object (javabean) and returns the corresponding {@link JSONObject}.  The {@code get}
     * methods of the javabean are used.
     *
     * @param object the object.
     * @return the JSONObject.
     * @throws JSONException if there is an issue creating the JSON.
     */
    private JSONObject beanToJSONObject(Object object) throws JSONException {

        Map<String, Object> beanPropertyMap = createBeanPropertyMap(object);

        return mapToJSONObject(beanPropertyMap);
    }

    /**
     * Method that takes an object (javabean) and returns a map of the corresponding property names and values.
     *
     * @param object the object.
     * @return the resulting map.
     */
    private Map<String, Object> createBeanPropertyMap(Object object) throws JsonException {

        // Sorted by property name, so getters are invoked in a fixed alphabetical order.
        Map<String, Object> map = new TreeMap<String, Object>();

        List<PropertyDescriptor> propertyDescriptors = getIncludedProperties(object);

        for (PropertyDescriptor pd : propertyDescriptors) {

            // The display name equals the property name unless a BeanInfo sets a different one.
            String name = pd.getDisplayName();
            Method m = pd.getReadMethod();

            // Skips the property that getClass() gives every object, and write-only properties
            // with no getter.
            if (!"class".equals(name) && m != null) {

                Object value = null;

                try {
                    value = m.invoke(object);
                } catch (Exception e) {
                    throw new JsonException("failed invoking method: " + m.getName(), e);
                }

                map.put(name, value);
            }

        }

        return map;

    }

    /**
     * Method that takes an object (javabean) and returns a list of property descriptors of those properties that should
     * be included in the JSON.
     * {@link JsonInclude} and {@link JsonExclude} annotations are taken into account (see class-level javadoc).
     *
     * @param object the object.
     * @return the List of property descriptors.
     * @throws JsonException if there is an issue.
     */
    private List<PropertyDescriptor> getIncludedProperties(Object object) {

        List<PropertyDescriptor> propertyDescriptors = new ArrayList<PropertyDescriptor>();

        BeanInfo beanInfo;

        try {
            beanInfo = Introspector.getBeanInfo(object.getClass());
        } catch (IntrospectionException e) {
            throw new JsonException(e);
        }

        PropertyDescriptor[] propertyDescriptorArray = beanInfo.getPropertyDescriptors();

        // Add annotated properties
        for(PropertyDescriptor pd : propertyDescriptorArray) {
            Method m = pd.getReadMethod();
            if(m != null && m.getAnnotation(JsonInclude.class) != null) {
                propertyDescriptors.add(pd);
            }
        }

        // If none annotated, add all properties
        if(propertyDescriptors.isEmpty()) {
            // With no JsonInclude anywhere, every property is taken, including class and
            // write-only ones; those are dropped later in createBeanPropertyMap.
            propertyDescriptors.addAll(Arrays.asList(propertyDescriptorArray));
        }

        // Remove any annotated properties to be excluded
        for(PropertyDescriptor pd : propertyDescriptorArray) {
            Method m = pd.getReadMethod();
            if(m != null && m.getAnnotation(JsonExclude.class) != null) {
                // Exclusion runs after the fallback, so JsonExclude also trims the full list, and
                // it wins over JsonInclude on the same getter.
                propertyDescriptors.remove(pd);
            }
        }

        return propertyDescriptors;
    }

    /**
     * Method that takes a {@link Collection} and returns the corresponding {@link JSONArray}.
     *
     * @param collection the Collection.
     * @return the JSONArray for the Collection.
     * @throws JSONException if there is an issue.
     */
    private JSONArray collectionToJSONArray(Collection<?> collection) throws JSONException {

        JSONArray jsonArray = new JSONArray();

        for (Object object : collection) {
            jsonArray.put(getPutableObject(object));
        }

        return jsonArray;
    }

    /**
     * Method that takes an Object array and returns the corresponding {@link JSONArray}.
     *
     * @param array the array (of type Object).
     * @return the JSONArray for the Object array.
     * @throws JSONException if there is an issue.
     */
    private Object arrayToJSONArray(Object array) throws JSONException {

        JSONArray jsonArray = new JSONArray();

        int length = Array.getLength(array);
        for (int x = 0; x < length; x++) {
            // Array.get boxes primitive elements, so an int[] of 1 and 2 becomes Integers 1 and 2,
            // which are putable.
            jsonArray.put(getPutableObject(Array.get(array, x)));
        }

        return jsonArray;
    }

    /**
     * Method that takes an object and returns its representation as a JSON "putable" object/type (i.e. Integer, String,
     * etc.), or if the object is not a standard type, the representation of the object as a JSON object (JSONObject,
     * JSONArray) is returned.
     *
     * @param object the object.
     * @return the JSONObject, JSONArray, or other simple object representing the object.
     * @throws JSONException if there is an issue creating the putable object.
     */
    private Object getPutableObject(Object object) throws JSONException {

        if (object != null) {

            // If value is one of the standard classes, just put the object
            if (putableClassNames.contains(object.getClass().getName())) {
                return object;
            }

            // Output enums as Strings using toString()
            if (object instanceof Enum) {
                // Uses toString() rather than name(), so an enum overriding toString() outputs
                // that text.
                return object.toString();
            }

            // Output Dates using dateFormat
            if (object instanceof Date) {
                // Checked before the bean fallback so dates become formatted text instead of an
                // object of their getters; a null dateFormat throws here.
                return dateFormat.format((Date)object);
            }

            // Otherwise get the JSON object or array and put that
            return convertToJSONDomainObject(object);
        }

        return null;
    }

    private Object convertToJSONDomainObject(Object object) throws JSONException {

        Object jsonDomainObject = null;

        // If we get to a map, then create a JSONObject
        if (object instanceof Map) {
            jsonDomainObject = mapToJSONObject((Map) object);

            // If we get to a collection, then create a JSONArray
        } else if (object instanceof Collection) {
            // Map is tested before Collection, so a type implementing both is written as a JSON
            // object.
            jsonDomainObject = collectionToJSONArray((Collection) object);

            // If we get to an array, then create a JSONArray
        } else if (object.getClass().isArray()) {
            jsonDomainObject = arrayToJSONArray(object);

        } else {
            // Anything else is introspected as a bean.
            jsonDomainObject = beanToJSONObject(object);
        }

        return jsonDomainObject;

    }

}
