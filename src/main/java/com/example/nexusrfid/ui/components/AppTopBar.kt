/*
 * Draws the app's top bar and a set of private animated sky backgrounds for rounded containers.
 * AppTopBar stacks a blue Box, which holds a Material 3 TopAppBar with a transparent container,
 * above an optional divider. The title, navigation and actions slots are filled according to which
 * callbacks are non-null. The night and morning decorations each build their shapes once with
 * remember, then redraw them on a Canvas every frame from infinite-transition values. Star layout
 * comes from a fixed-seed Random, so the sky is identical on every build, while cloud layout is a
 * literal list.
 */
package com.example.nexusrfid.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Menu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nexusrfid.ui.theme.AppColors
import com.example.nexusrfid.ui.theme.AppShapes
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.random.Random

/**
 * Top bar con marca, título, botón de navegación opcional y acciones.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppTopBar(
    title: String,
    onNavigationClick: (() -> Unit)? = null,
    navigationIcon: ImageVector = Icons.Outlined.Menu,
    navigationDescription: String = "Abrir menu",
    brand: String? = "NEXUS RFID",
    highlightNavigation: Boolean = true,
    showDivider: Boolean = true,
    compact: Boolean = false,

    extraClick: (() -> Unit)? = null,

    // 🔘 Botón opcional (si no lo necesitas, déjalo en null)
    onMoreClick: (() -> Unit)? = null,

    actions: @Composable RowScope.() -> Unit = {}
) {
    // 💎 Barra superior
    Surface(
        color = Color.Transparent,
        contentColor = AppColors.topBarOnBlue
    ) {
        // The Column puts the divider below the blue Box, so the 1dp line is drawn outside the
        // blue background instead of over it.
        Column {
            // This Box supplies the blue fill, which is visible only because the TopAppBar below
            // is given a transparent containerColor.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColors.topBarBlue) // azul corporativo
            ) {
                // The title Column gets 12dp of start padding only when a navigation button
                // exists, so the brand and title sit flush left when the navigation slot is empty.
                TopAppBar(
                    title = {
                        Column(
                            modifier = Modifier
                                .padding(start = if (onNavigationClick != null) 12.dp else 0.dp, top = 6.dp, bottom = 6.dp),
                            verticalArrangement = Arrangement.spacedBy(2.dp)
                        ) {
                            // isNullOrBlank smart-casts brand to non-null, which is why
                            // uppercase() can be called on it; a null or whitespace-only brand
                            // removes the whole label line.
                            if (!brand.isNullOrBlank()) {
                                // The 10.sp fontSize overrides the labelLarge size in both themes;
                                // in light mode only, a 42% white shadow sits 1.5px below the text
                                // with a blur radius of 10.
                                Text(
                                    text = brand.uppercase(),
                                    style = if (AppColors.isDark) {
                                        MaterialTheme.typography.labelLarge
                                    } else {
                                        MaterialTheme.typography.labelLarge.copy(
                                            shadow = Shadow(
                                                color = Color.White.copy(alpha = 0.42f),
                                                offset = Offset(0f, 1.5f),
                                                blurRadius = 10f
                                            )
                                        )
                                    },
                                    color = if (AppColors.isDark) {
                                        AppColors.brandBlue300.copy(alpha = 0.92f)
                                    } else {
                                        AppColors.brandSignalBlue
                                    },
                                    fontSize = 10.sp,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                            // The title is always present and clipped to one line with an
                            // ellipsis, so a long title cannot push the action buttons off the
                            // bar.
                            Text(
                                text = title,
                                style = MaterialTheme.typography.titleMedium,
                                color = AppColors.topBarOnBlue,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    },
                    // 🔹 Botón de navegación
                    navigationIcon = {
                        if (onNavigationClick != null) {
                            // The 44dp button is composed only when onNavigationClick is non-null.
                            // With highlightNavigation false, both the background and the border
                            // become transparent and the border width is 0dp, so only the icon
                            // shows.
                            IconButton(
                                onClick = onNavigationClick,
                                modifier = Modifier
                                    .size(44.dp)
                                    .background(
                                        color = if (highlightNavigation) {
                                            AppColors.cardSurface.copy(alpha = 0.74f)
                                        } else {
                                            Color.Transparent
                                        },
                                        shape = AppShapes.input
                                    )
                                    .border(
                                        width = if (highlightNavigation) 0.5.dp else 0.dp,
                                        color = if (highlightNavigation) {
                                            AppColors.accentBorder
                                        } else {
                                            Color.Transparent
                                        },
                                        shape = AppShapes.input
                                    )
                            ) {
                                // The explicit tint takes precedence over the
                                // navigationIconContentColor passed in colors, because Icon uses
                                // LocalContentColor only as its default tint.
                                Icon(
                                    imageVector = navigationIcon,
                                    contentDescription = navigationDescription,
                                    tint = if (AppColors.isDark) {
                                        AppColors.starlight
                                    } else {
                                        AppColors.brandSignalBlue
                                    }
                                )
                            }
                        }
                    },
                    // 🔘 Acciones personalizadas + botón adicional opcional
                    actions = {
                        Row(
                            modifier = Modifier.padding(end = 8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Caller actions are emitted first, so the optional more button always
                            // ends up rightmost, 8dp after the last caller action.
                            actions()

                            // 🔧 Botón adicional (solo si onMoreClick no es null)
                            if (onMoreClick != null) {
                                // This button always uses the highlighted background and border,
                                // whatever highlightNavigation says. It reuses the Menu icon with
                                // a fixed description.
                                IconButton(
                                    onClick = onMoreClick,
                                    modifier = Modifier
                                        .size(44.dp)
                                        .background(
                                            color = AppColors.cardSurface.copy(alpha = 0.74f),
                                            shape = AppShapes.input
                                        )
                                        .border(
                                            width = 0.5.dp,
                                            color = AppColors.accentBorder,
                                            shape = AppShapes.input
                                        )
                                ) {
                                    Icon(
                                        imageVector = Icons.Outlined.Menu,
                                        contentDescription = "Opciones adicionales",
                                        tint = if (AppColors.isDark) {
                                            AppColors.dragonflyBlue
                                        } else {
                                            AppColors.brandSignalBlue
                                        }
                                    )
                                }
                            }
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.Transparent,
                        titleContentColor = AppColors.topBarOnBlue,
                        navigationIconContentColor = AppColors.brandSignalBlue,
                        actionIconContentColor = AppColors.topBarOnBlue
                    )
                )
            }

            // When showDivider is false, the bar ends at the bottom edge of the blue Box with no
            // separating line.
            if (showDivider) {
                HorizontalDivider(
                    thickness = 1.dp,
                    color = AppColors.accentBorder
                )
            }
        }
    }
}

/**
 * The BoxScope is passed in because matchParentSize exists only inside BoxScope, so the caller
 * must hand over the scope of the Box this canvas should cover.
 */
@Composable
private fun NightSkyDecoration(scope: BoxScope) {
    val transition = rememberInfiniteTransition(label = "night-sky")
    // drift climbs from 0 to 1 over 52 seconds and then restarts at 0. Each star moves speed ×
    // width over one cycle, so on restart a star with speed 0.02 on a 400px canvas steps back 8px.
    val drift by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 52_000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "star-drift"
    )
    // twinkle is turned into a phase in radians (tick) in the draw block, giving one full base
    // sine period every 6.8 seconds for a star whose twinkleSpeed is 1.
    val twinkle by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 6_800, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "star-twinkle"
    )
    // remember keeps the 340-star list across recompositions; because the seed is fixed,
    // rebuilding it would produce the same stars anyway.
    val stars = remember { buildNightSkyStars() }

    // The canvas covers the parent Box and is clipped to the modal shape, so glows and star halos
    // near the corners do not spill outside the rounded outline.
    Canvas(modifier = with(scope) { Modifier.matchParentSize() }.clip(AppShapes.modal)) {
        // This is the first of three translucent radial nebula glows, all placed in fractions of
        // the canvas. On a 400×64 canvas this one is centred at (112, 11.5) and fades to
        // transparent at a radius of 136px.
        drawRect(
            brush = Brush.radialGradient(
                colors = listOf(
                    NightNebulaBlue.copy(alpha = 0.18f),
                    Color.Transparent
                ),
                center = Offset(size.width * 0.28f, size.height * 0.18f),
                radius = size.width * 0.34f
            )
        )
        drawRect(
            brush = Brush.radialGradient(
                colors = listOf(
                    NightNebulaMist.copy(alpha = 0.16f),
                    Color.Transparent
                ),
                center = Offset(size.width * 0.48f, size.height * 0.50f),
                radius = size.width * 0.42f
            )
        )
        drawRect(
            brush = Brush.radialGradient(
                colors = listOf(
                    NightNebulaViolet.copy(alpha = 0.12f),
                    Color.Transparent
                ),
                center = Offset(size.width * 0.82f, size.height * 0.46f),
                radius = size.width * 0.26f
            )
        )

        // Star radii scale with the shorter side. On a 64px-tall bar, radiusFactor 0.04–0.16 gives
        // main stars 2.56–10.24px, and the micro stars' 0.02–0.08 gives 1.28–5.12px.
        val unit = size.minDimension
        val tick = twinkle * TWO_PI
        stars.forEach { star ->
            val radius = unit * star.radiusFactor
            // Both terms are non-negative, so % 1f keeps the fraction in [0, 1). For example, x
            // 0.99 with speed 0.02 at drift 1 gives 1.01 % 1 = 0.01, which places the star at the
            // left edge.
            val animatedX = ((star.x + (drift * star.speed)) % 1f) * size.width
            val animatedY = star.y * size.height
            // Each sine is remapped from [-1, 1] to [0, 1]. The factor on the next lines then
            // ranges from 0.42 to 1.0 (0.42 + 0.38 + 0.20), so a star never dims below 42% of its
            // base alpha.
            val twinkleWave = (sin((star.twinkleSpeed * tick) + star.twinkleOffset) + 1f) * 0.5f
            val secondaryWave = (sin((star.twinkleSpeed * 2.15f * tick) + (star.twinkleOffset * 1.7f)) + 1f) * 0.5f
            val alpha = star.alpha * (0.42f + twinkleWave * 0.38f + secondaryWave * 0.20f)

            // The wrapped copy below receives the same radius, alpha and tint, so the two halves
            // of a star crossing the seam look identical.
            drawStarAt(
                star = star,
                x = animatedX,
                y = animatedY,
                radius = radius,
                alpha = alpha,
                tint = star.tint
            )

            // Copia envuelta para que la estrella no desaparezca de golpe en el borde derecho.
            if (animatedX > size.width - radius * 3f) {
                // The copy sits one full width to the left, at an x above −3 × radius. It is
                // partly visible at the left edge while the original leaves on the right, and the
                // 3 × radius margin covers the 2.4 × radius halo.
                drawStarAt(
                    star = star,
                    x = animatedX - size.width,
                    y = animatedY,
                    radius = radius,
                    alpha = alpha,
                    tint = star.tint
                )
            }
        }
    }
}

/**
 * This uses the same BoxScope pattern as the night sky. Three independent infinite animations
 * drive cloud drift, the sun's path and a pulse that scales the sun's alpha and slightly turns its
 * rays.
 */
@Composable
private fun MorningSkyDecoration(scope: BoxScope) {
    val transition = rememberInfiniteTransition(label = "morning-sky")
    // cloudDrift ends exactly at MorningCloudLoopSpan so the restart is seamless. At drift 3.4,
    // the +loopDistance copy of a cloud with x 0.10 sits at (0.10 − 3.4 + 3.4) × width, the same
    // place as the original at drift 0.
    val cloudDrift by transition.animateFloat(
        initialValue = 0f,
        targetValue = MorningCloudLoopSpan,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = MorningCloudLoopDurationMs, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "cloud-drift"
    )
    val sunJourney by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 72_000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "sun-journey"
    )
    // Reverse mode makes the value ping-pong between 0 and 1, so sunPulse and the ray angle swing
    // back and forth without the jump a Restart would cause.
    val sunRotation by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 12_000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "sun-shimmer"
    )
    val clouds = remember { buildMorningClouds() }

    Canvas(modifier = with(scope) { Modifier.matchParentSize() }.clip(AppShapes.modal)) {
        val unit = size.minDimension
        val travel = sunJourney

        // El sol cruza el área de izquierda a derecha con una curva ligera.
        val sunX = size.width * ((-0.08f) + (travel * 1.16f))
        // sin(travel × π) is 0 at both ends and 1 at the midpoint, so sunY rises from 0.30 to 0.20
        // of the height at travel 0.5 and then falls back, tracing a shallow arc.
        val sunY = size.height * (0.30f - (sin(travel * PI).toFloat() * 0.10f))
        // sunPulse runs from 0.88 to 1.04. It scales the beam, glow, ray and edge alphas, but not
        // the core or the white highlight.
        val sunPulse = 0.88f + (sunRotation * 0.16f)

        // The beam starts 0.07 unit either side of the sun, curves outward and reaches 96% of the
        // height at −0.22 and +0.26 unit. close() joins the right curve back to the start point.
        val lightBeamPath = Path().apply {
            moveTo(sunX - unit * 0.07f, sunY + unit * 0.02f)
            quadraticTo(
                sunX - unit * 0.18f,
                sunY + unit * 0.24f,
                sunX - unit * 0.22f,
                size.height * 0.96f
            )
            lineTo(sunX + unit * 0.26f, size.height * 0.96f)
            quadraticTo(
                sunX + unit * 0.22f,
                sunY + unit * 0.24f,
                sunX + unit * 0.07f,
                sunY + unit * 0.02f
            )
            close()
        }

        // The vertical gradient begins at sunY, so the beam is brightest at the sun and fades to
        // transparent at the bottom edge of the canvas.
        drawPath(
            path = lightBeamPath,
            brush = Brush.verticalGradient(
                colors = listOf(
                    MorningSunLightBeam.copy(alpha = 0.22f * sunPulse),
                    MorningSunLightBeam.copy(alpha = 0.10f * sunPulse),
                    Color.Transparent
                ),
                startY = sunY,
                endY = size.height
            )
        )

        // The glow's brush radius and circle radius are both 0.42 unit, so the gradient reaches
        // full transparency exactly at the circle's edge.
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(
                    MorningSunGlow.copy(alpha = 0.28f * sunPulse),
                    Color.Transparent
                ),
                center = Offset(sunX, sunY),
                radius = unit * 0.42f
            ),
            radius = unit * 0.42f,
            center = Offset(sunX, sunY)
        )

        // Ten rays sit 36° apart and rotate by at most 0.12 rad (about 6.9°) as sunRotation
        // swings. Even-indexed rays are 0.06 unit long and odd ones 0.044, both starting 0.086
        // unit from the centre.
        repeat(10) { index ->
            val angle = (index / 10f * 2f * PI + sunRotation * 0.12f).toFloat()
            val inner = unit * 0.086f
            val outer = inner + (if (index % 2 == 0) unit * 0.06f else unit * 0.044f)
            drawLine(
                color = MorningSunRay.copy(alpha = 0.42f * sunPulse),
                start = Offset(
                    x = sunX + (cos(angle.toDouble()).toFloat() * inner),
                    y = sunY + (sin(angle.toDouble()).toFloat() * inner)
                ),
                end = Offset(
                    x = sunX + (cos(angle.toDouble()).toFloat() * outer),
                    y = sunY + (sin(angle.toDouble()).toFloat() * outer)
                ),
                strokeWidth = unit * 0.008f,
                cap = StrokeCap.Round
            )
        }

        // This disc's radius equals the rays' inner radius, so the rays start exactly at its rim.
        // It is drawn after the rays but does not overlap them.
        drawCircle(
            color = MorningSunEdge.copy(alpha = 0.34f * sunPulse),
            radius = unit * 0.086f,
            center = Offset(sunX, sunY)
        )
        // The core gradient runs past the edge disc to 0.11 unit and fades to transparent,
        // softening the disc's hard rim.
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(
                    MorningSunCore.copy(alpha = 0.92f),
                    MorningSunHalo.copy(alpha = 0.80f),
                    Color.Transparent
                ),
                center = Offset(sunX, sunY),
                radius = unit * 0.11f
            ),
            radius = unit * 0.11f,
            center = Offset(sunX, sunY)
        )
        // A small fixed-alpha white dot, offset up and to the left of the centre by 0.026 unit on
        // each axis, is drawn last so it sits on top of the core.
        drawCircle(
            color = Color.White.copy(alpha = 0.32f),
            radius = unit * 0.024f,
            center = Offset(sunX - unit * 0.026f, sunY - unit * 0.026f)
        )

        // baseX moves left as cloudDrift grows and subtracts 0.58 of the cloud width, so cloud.x
        // marks a point inside the cloud rather than its left edge. The vertical bob uses cloud.x
        // as a phase, so neighbouring clouds do not move in step.
        clouds.forEach { cloud ->
            val scaledWidth = size.width * cloud.widthFactor
            val loopDistance = size.width * MorningCloudLoopSpan
            val baseX = ((cloud.x - cloudDrift) * size.width) - (scaledWidth * 0.58f)
            val baseY = size.height * cloud.y
            val floatY = baseY +
                sin((cloudDrift * 0.55f) + (cloud.x * PI).toFloat()) * unit * 0.0035f

            // Each cloud is tried at three offsets one loop apart, and only copies overlapping the
            // visible range are drawn. On a 400px canvas, the cloud at x 0.10 with widthFactor
            // 0.18 is 72px wide and starts at baseX −1.76 when drift is 0, inside the −86.4 to 472
            // window.
            listOf(-loopDistance, 0f, loopDistance).forEach { offset ->
                val drawX = baseX + offset
                if (drawX > -scaledWidth * 1.2f && drawX < size.width + scaledWidth) {
                    drawCloudAt(
                        x = drawX,
                        y = floatY,
                        width = scaledWidth,
                        alpha = cloud.alpha
                    )
                }
            }
        }
    }
}

/**
 * Layers are drawn from back to front: an optional halo, optional cross spikes, optional diagonal
 * spikes, the tinted body and a white core. Position, radius and alpha come in as arguments so the
 * wrapped copy can share them, while star supplies only the spike and core settings.
 */
private fun DrawScope.drawStarAt(
    star: NightSkyStar,
    x: Float,
    y: Float,
    radius: Float,
    alpha: Float,
    tint: Color
) {
    val center = Offset(x, y)

    // The halo, at 2.4 × radius and 10% alpha, is skipped for stars under 1.4px, where it would
    // add little.
    if (radius >= 1.4f) {
        drawCircle(
            color = tint.copy(alpha = alpha * 0.10f),
            radius = radius * 2.4f,
            center = center
        )
    }

    // Only stars created as accent or major have spikeAlpha above 0; ordinary and micro stars skip
    // all spike drawing. The stroke never gets thinner than 0.7px.
    if (star.spikeAlpha > 0f) {
        val spikeLength = radius * star.spikeLengthFactor
        val strokeWidth = max(radius * 0.22f, 0.7f)
        val spikeColor = Color.White.copy(alpha = alpha * star.spikeAlpha)
        drawLine(
            color = spikeColor,
            start = Offset(x - spikeLength, y),
            end = Offset(x + spikeLength, y),
            strokeWidth = strokeWidth,
            cap = StrokeCap.Round
        )
        drawLine(
            color = spikeColor,
            start = Offset(x, y - spikeLength),
            end = Offset(x, y + spikeLength),
            strokeWidth = strokeWidth,
            cap = StrokeCap.Round
        )

        // Diagonal spikes are added only for stars of at least 1.9px. They are 58% as long as the
        // cross spikes, with 48% of their alpha and 72% of their width.
        if (radius >= 1.9f) {
            val diagonalLength = spikeLength * 0.58f
            val diagonalColor = Color.White.copy(alpha = alpha * star.spikeAlpha * 0.48f)
            drawLine(
                color = diagonalColor,
                start = Offset(x - diagonalLength, y - diagonalLength),
                end = Offset(x + diagonalLength, y + diagonalLength),
                strokeWidth = strokeWidth * 0.72f,
                cap = StrokeCap.Round
            )
            drawLine(
                color = diagonalColor,
                start = Offset(x - diagonalLength, y + diagonalLength),
                end = Offset(x + diagonalLength, y - diagonalLength),
                strokeWidth = strokeWidth * 0.72f,
                cap = StrokeCap.Round
            )
        }
    }

    // The tinted body covers 80% of the radius, leaving the halo visible around it when the halo
    // was drawn.
    drawCircle(
        color = tint.copy(alpha = alpha * 0.94f),
        radius = radius * 0.80f,
        center = center
    )
    // The 0.62px floor keeps a visible white core even when radius × coreRadiusFactor is tiny or
    // coreRadiusFactor is 0.
    drawCircle(
        color = Color.White.copy(alpha = alpha * star.coreAlpha),
        radius = max(radius * star.coreRadiusFactor, 0.62f),
        center = center
    )
}

/**
 * alpha serves only as a threshold here: above 0.82 it selects the brighter white and warm
 * colours, and no shape's transparency is changed by it. In buildMorningClouds that selects 4 of
 * the 10 clouds.
 */
private fun DrawScope.drawCloudAt(
    x: Float,
    y: Float,
    width: Float,
    alpha: Float
) {
    val cloudColor = if (alpha > 0.82f) {
        MorningCloudWhiteBright
    } else {
        MorningCloudWhite
    }
    val cloudShadow = MorningCloudShadow
    val cloudWarm = if (alpha > 0.82f) {
        MorningCloudWarmBright
    } else {
        MorningCloudWarm
    }
    // All shapes are measured in unit = 0.32 × width. For a 72px cloud, unit is 23.04 and baseY is
    // y + 11.06.
    val unit = width * 0.32f
    val baseY = y + unit * 0.48f

    // Draw order matters: the shadow, warm and highlight rectangles go first, and the four circles
    // are painted over them to form the puffy outline.
    drawRoundRect(
        color = cloudShadow,
        topLeft = Offset(x + width * 0.20f, baseY - unit * 0.04f),
        size = Size(width * 0.60f, unit * 0.36f),
        cornerRadius = CornerRadius(unit * 0.28f, unit * 0.28f)
    )
    drawRoundRect(
        color = cloudWarm,
        topLeft = Offset(x + width * 0.16f, baseY - unit * 0.16f),
        size = Size(width * 0.68f, unit * 0.40f),
        cornerRadius = CornerRadius(unit * 0.30f, unit * 0.30f)
    )
    drawRoundRect(
        color = MorningCloudHighlight,
        topLeft = Offset(x + width * 0.22f, baseY - (unit * 0.12f)),
        size = Size(width * 0.52f, unit * 0.14f),
        cornerRadius = CornerRadius(unit * 0.12f, unit * 0.12f)
    )
    // The circles run from 0.24w − 0.6u to 0.88w + 0.54u. With u = 0.32w, that spans 0.048w to
    // about 1.053w, so a cloud reaches slightly past its nominal width.
    drawCircle(
        color = cloudColor,
        radius = unit * 0.60f,
        center = Offset(x + width * 0.24f, baseY + unit * 0.02f)
    )
    drawCircle(
        color = cloudColor,
        radius = unit * 0.80f,
        center = Offset(x + width * 0.48f, baseY - unit * 0.10f)
    )
    drawCircle(
        color = cloudWarm,
        radius = unit * 0.72f,
        center = Offset(x + width * 0.72f, baseY)
    )
    drawCircle(
        color = cloudColor,
        radius = unit * 0.54f,
        center = Offset(x + width * 0.88f, baseY + unit * 0.06f)
    )
}

/**
 * Arguments are positional as (x, y, widthFactor, alpha). x values from 0.10 to 3.16 are in canvas
 * widths and all fall inside MorningCloudLoopSpan, and y values from 0.14 to 0.38 place every
 * cloud in the upper part of the canvas.
 */
private fun buildMorningClouds(): List<MorningCloud> {
    return listOf(
        MorningCloud(0.10f, 0.18f, 0.18f, 0.76f),
        MorningCloud(0.46f, 0.34f, 0.22f, 0.88f),
        MorningCloud(0.82f, 0.16f, 0.15f, 0.70f),
        MorningCloud(1.16f, 0.30f, 0.19f, 0.84f),
        MorningCloud(1.52f, 0.22f, 0.16f, 0.72f),
        MorningCloud(1.90f, 0.38f, 0.24f, 0.92f),
        MorningCloud(2.18f, 0.20f, 0.17f, 0.78f),
        MorningCloud(2.52f, 0.31f, 0.20f, 0.86f),
        MorningCloud(2.88f, 0.14f, 0.14f, 0.74f),
        MorningCloud(3.16f, 0.26f, 0.18f, 0.80f)
    )
}

/**
 * The fixed seed makes the star field identical on every run and every recomposition. Values are
 * drawn in argument order, so adding, removing or reordering any nextFloat call changes every star
 * after that point.
 */
private fun buildNightSkyStars(): List<NightSkyStar> {
    val random = Random(80226)

    return buildList {
        repeat(220) { index ->
            val layer = index % 4
            val y = when (layer) {
                0 -> 0.04f + (random.nextFloat() * 0.20f)
                else -> 0.34f + (random.nextFloat() * 0.36f)
            }
            // One roll decides the class. Major (roll > 0.985) must be checked before accent (roll
            // > 0.93) in each when, because a major roll also passes the accent test.
            val sparkleRoll = random.nextFloat()
            val isMajor = sparkleRoll > 0.985f
            val isAccent = sparkleRoll > 0.93f
            // Speeds are fractions of the width per 52-second drift cycle: 0.016–0.022 for major
            // stars, 0.009–0.013 for accent stars and 0.0028–0.0066 for the rest, so brighter
            // stars move faster.
            val speed = when {
                isMajor -> 0.016f + (random.nextFloat() * 0.006f)
                isAccent -> 0.009f + (random.nextFloat() * 0.004f)
                else -> 0.0028f + random.nextFloat() * 0.0038f
            }
            // Major and accent stars get fixed, high base alpha, while ordinary stars draw a value
            // from 0.28 to 0.70.
            val alpha = when {
                isMajor -> 0.95f
                isAccent -> 0.82f
                else -> 0.28f + random.nextFloat() * 0.42f
            }
            add(
                NightSkyStar(
                    x = random.nextFloat(),
                    y = y,
                    speed = speed,
                    alpha = alpha,
                    radiusFactor = 0.040f + random.nextFloat() * 0.120f,
                    twinkleOffset = random.nextFloat() * TWO_PI,
                    tint = NightStarPalette[random.nextInt(NightStarPalette.size)],
                    twinkleSpeed = 0.86f + random.nextFloat() * 0.78f,
                    spikeAlpha = when {
                        isMajor -> 0.58f
                        isAccent -> 0.34f
                        else -> 0f
                    },
                    spikeLengthFactor = when {
                        isMajor -> 6.8f + random.nextFloat() * 1.6f
                        isAccent -> 4.6f + random.nextFloat() * 1.2f
                        else -> 0f
                    },
                    coreAlpha = when {
                        isMajor -> 0.98f
                        isAccent -> 0.90f
                        else -> 0.76f + random.nextFloat() * 0.12f
                    },
                    coreRadiusFactor = when {
                        isMajor -> 0.40f
                        isAccent -> 0.34f
                        else -> 0.28f + random.nextFloat() * 0.06f
                    }
                )
            )
        }

        // Then 120 faint micro stars are added at 0.30–0.72 of the height with one tint and very
        // slow drift. They omit spikeAlpha, so the default of 0 keeps them free of spikes.
        repeat(120) {
            add(
                NightSkyStar(
                    x = random.nextFloat(),
                    y = 0.30f + (random.nextFloat() * 0.42f),
                    speed = 0.0012f + random.nextFloat() * 0.0015f,
                    alpha = 0.10f + random.nextFloat() * 0.18f,
                    radiusFactor = 0.020f + random.nextFloat() * 0.060f,
                    twinkleOffset = random.nextFloat() * TWO_PI,
                    tint = NightMicroStar,
                    twinkleSpeed = 1.1f + random.nextFloat() * 0.9f,
                    coreAlpha = 0.72f,
                    coreRadiusFactor = 0.24f
                )
            )
        }
    }
}

/**
 * x and y are fractions of the canvas, speed is a fraction of the width per drift cycle, and
 * radiusFactor multiplies the canvas's shorter side. twinkleOffset is a phase in radians, and
 * spikeAlpha 0 disables spikes.
 */
private data class NightSkyStar(
    val x: Float,
    val y: Float,
    val speed: Float,
    val alpha: Float,
    val radiusFactor: Float,
    val twinkleOffset: Float,
    val tint: Color,
    val twinkleSpeed: Float,
    val spikeAlpha: Float = 0f,
    val spikeLengthFactor: Float = 0f,
    val coreAlpha: Float = 0.9f,
    val coreRadiusFactor: Float = 0f
)

/** A stylized cloud, expressed as relative geometry and alpha. */
private data class MorningCloud(
    val x: Float,
    val y: Float,
    val widthFactor: Float,
    val alpha: Float
)

/**
 * Stars pick from this list with nextInt(size), so adding or removing a colour also changes which
 * colour every later star receives.
 */
private val NightStarPalette = listOf(
    Color(0xFFF7FAFF),
    Color(0xFFDCE6FF),
    Color(0xFFB8C7FF),
    Color(0xFFA6B7FF),
    Color(0xFFFFE2BC)
)

private val NightMicroStar = Color(0xFFEFF4FF)
private val NightNebulaBlue = Color(0xFF243A78)
private val NightNebulaMist = Color(0xFF7D8FB8)
private val NightNebulaViolet = Color(0xFF3E2F63)
private val MorningSkyTop = Color(0xFF7FC9FF)
private val MorningSkyMid = Color(0xFFB5E2FF)
private val MorningSkyHorizon = Color(0xFFF2FBFF)
private val MorningBrandTitleBlue = Color(0xFF0A67BE)
private val MorningSunCore = Color(0xFFFFDF70)
private val MorningSunHalo = Color(0xFFFFF1B5)
private val MorningSunGlow = Color(0xFFFFD36B)
private val MorningSunEdge = Color(0xFFFFF3AE)
private val MorningSunRay = Color(0xFFFFF7C8)
private val MorningSunLightBeam = Color(0xFFFFF3BE)
private val MorningCloudWhite = Color(0xFFFDFEFF)
private val MorningCloudWhiteBright = Color(0xFFFFFFFF)
private val MorningCloudWarm = Color(0xFFF7FBFF)
private val MorningCloudWarmBright = Color(0xFFFBFDFF)
private val MorningCloudHighlight = Color(0xFFF3F8FF)
private val MorningCloudShadow = Color(0xFFD8EAF8)

/**
 * A full turn in radians is stored as a Float, so star phases can be computed without Double
 * conversions in the per-frame loop.
 */
private const val TWO_PI = (2f * PI).toFloat()
/**
 * The loop span is in canvas widths and is both the drift target and the spacing of the repeated
 * cloud copies. It must stay above the largest cloud x (3.16) so that cloud is not bunched against
 * the first one.
 */
private const val MorningCloudLoopSpan = 3.4f
/**
 * Drifting 3.4 widths over 228 seconds is about 0.0149 widths per second, roughly 6px per second
 * on a 400px-wide canvas.
 */
private const val MorningCloudLoopDurationMs = 228_000
