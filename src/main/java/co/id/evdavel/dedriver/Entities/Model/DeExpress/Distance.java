package co.id.evdavel.dedriver.Entities.Model.DeExpress;

/**
 * Length of a route: display text such as "4.2 km" and the value in metres.
 */
public class Distance {

    public String text;
    public int value;

    public Distance(String text, int value) {
        this.text = text;
        this.value = value;
    }
}
