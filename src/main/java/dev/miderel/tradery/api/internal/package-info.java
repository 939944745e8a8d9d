/**
 * Marks the whole package as internal, outside Tradery's public API.
 */
@ApiStatus.Internal
package dev.miderel.tradery.api.internal;

import org.jetbrains.annotations.ApiStatus;
