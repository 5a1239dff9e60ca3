/*
 * Empty base type that ChatMessage and ContactInfo extend.
 */
package com.fenrirex.mergelife.database;

public class BaseEntity
{
}
