import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import edu.alvetec.web.json.JsonExclude;
import edu.alvetec.web.json.JsonSerializer;

/**
 * Example program: serializes one small bean to JSON and prints it.
 */
public class Example {

    /**
     * The state of an order.
     */
    public enum Status { OPEN, SHIPPED }

    /**
     * A small bean with a list, a date, an enum and an excluded getter.
     */
    public static class Order {

        /**
         * @return the order number.
         */
        public String getNumber() {
            return "A-17";
        }

        /**
         * @return the items ordered.
         */
        public List<String> getItems() {
            return Arrays.asList("pen", "paper");
        }

        /**
         * @return the day the order was placed.
         */
        public Date getPlaced() {
            return new GregorianCalendar(2024, Calendar.MARCH, 5).getTime();
        }

        /**
         * @return the state of the order.
         */
        public Status getStatus() {
            return Status.SHIPPED;
        }

        /**
         * @return the buyer's card number, which is left out of the JSON.
         */
        @JsonExclude
        public String getCardNumber() {
            return "4111 1111 1111 1111";
        }
    }

    /**
     * Prints the JSON of one order.
     *
     * @param args not used.
     */
    public static void main(String[] args) {
        System.out.println(new JsonSerializer().toJsonString(new Order()));
    }

}
