package co.id.evdavel.dedriver.Entities.Model.DeExpress;

/**
 * Travel time of a route: display text such as "12 mins" and the value in seconds.
 */
public class Duration {

    public String text;
    public int value;

    public Duration(String text, int value) {
        this.text = text;
        this.value = value;
    }
}
