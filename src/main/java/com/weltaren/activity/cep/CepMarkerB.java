package com.weltaren.activity.cep;

/**
 * Declares no members; subclasses inherit nothing from it.
 */
public abstract class CepMarkerB {
}
