package co.id.evdavel.dedriver.Entities.Model.DeExpress;

/**
 * Travel time of a Route. Nothing fills or reads it; it stands so that Route's field compiles.
 */
public class Duration {
}
