package me.dalretia.qidi.entity;

/**
 * The Qidi record under its old name.
 */
public class Cike extends Qidi {
}
