package co.id.evdavel.dedriver.Entities.Model

/**
 * Placeholder row of the sample review list; it carries no data.
 */
class UlasanModel
