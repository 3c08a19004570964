/*
 * Builds a Jetpack Compose login screen that keeps the username and password in remembered state
 * and checks them only after a submit attempt. A valid submit trims both values, lowercases the
 * username and passes them to a suspending callback launched in the composition's coroutine scope.
 * The callback returns an optional message, which is shown under the fields. Editing either field
 * clears both the validation flag and the shown message. LoginField gives both inputs the same
 * outlined-field styling, and the preview renders the screen with a callback that always returns
 * null.
 */
package com.example.nexusrfid.ui.screens.login

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.nexusrfid.ui.components.ActionButtonPrimary
import com.example.nexusrfid.ui.components.NexusRfidBrandLockup
import com.example.nexusrfid.ui.theme.AppColors
import com.example.nexusrfid.ui.theme.AppShapes
import com.example.nexusrfid.ui.theme.AppSpacing
import com.example.nexusrfid.ui.theme.NexusRFIDTheme

import kotlinx.coroutines.launch

/**
 * Only reports what the callback returns and does not navigate itself. A null or blank return
 * leaves no message on screen, and any other string is shown as is. The callback runs on the scope
 * remembered here, so it must do its own work off the main thread if it blocks.
 */
@Composable
fun LoginScreen(
    onLoginRequest: suspend (username: String, password: String) -> String?,
    modifier: Modifier = Modifier,
) {
    // The scope is tied to this composition, so leaving the screen cancels a login request that is
    // still running.
    val coroutineScope = rememberCoroutineScope()
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var passwordVisible by remember { mutableStateOf(false) }
    // Field errors stay hidden until the first submit. This keeps a fresh, empty form from opening
    // with red outlines.
    var submitAttempted by remember { mutableStateOf(false) }
    var serverError by remember { mutableStateOf<String?>(null) }
    // Guards against overlapping requests and drives the button label. It is set and reset only
    // inside submit.
    var isSubmitting by remember { mutableStateOf(false) }

    // Both flags are derived again on every recomposition rather than stored. For example, a
    // password of three spaces counts as empty once submitAttempted is true.
    val usernameError = submitAttempted && username.isBlank()
    val passwordError = submitAttempted && password.trim().isBlank()

    // Sends the normalized credentials; the callback returns an error message or null.
    fun submit() {
        // Set before the emptiness check so that a blank submit still turns on the field errors
        // and the hint text below.
        submitAttempted = true

        // Only the username is lowercased, so " Admin " becomes "admin". The password keeps its
        // case and loses only outer whitespace.
        val normalizedUser = username.trim().lowercase()
        val normalizedPass = password.trim()

        // Returns early on blank input and also while a request is in flight, so repeated taps on
        // the button or the Done key send nothing extra.
        if (normalizedUser.isBlank() || normalizedPass.isBlank() || isSubmitting) {
            return
        }

        isSubmitting = true
        // Clears the previous message so an old error doesn't stay visible while the new request
        // runs.
        serverError = null

        coroutineScope.launch {
            val resultMessage = onLoginRequest(normalizedUser, normalizedPass)
            // A null result clears the message. isSubmitting is reset only after the callback
            // returns, which re-enables submit.
            serverError = resultMessage
            isSubmitting = false
        }
    }

    // BoxWithConstraints exposes maxWidth and maxHeight, and the spacing values below are picked
    // from them.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .background(AppColors.screenBackground),
    ) {
        // Screens under 640dp tall get tighter spacing. For example, a 600dp-tall screen uses 28dp
        // top padding, a 240dp header band and md section spacing instead of 52dp, 320dp and lg.
        val compactHeight = maxHeight < 640.dp
        val horizontalPadding = if (maxWidth < 360.dp) 20.dp else 28.dp
        val topPadding = if (compactHeight) 28.dp else 52.dp
        val sectionSpacing = if (compactHeight) AppSpacing.md else AppSpacing.lg
        val brandSpacing = if (compactHeight) 24.dp else 32.dp
        val headerBackgroundHeight = if (compactHeight) 240.dp else 320.dp

        // Drawn before the column, so this faint gradient sits behind the content. It is aligned
        // to the box, so it stays fixed while the form scrolls.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(headerBackgroundHeight)
                .align(Alignment.TopCenter)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            AppColors.brandSignalBlue.copy(alpha = 0.08f),
                            Color.Transparent,
                        ),
                    ),
                ),
        )

        // The column scrolls and pads itself for the on-screen keyboard, which keeps the card
        // reachable on short screens and while typing.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .verticalScroll(rememberScrollState())
                .imePadding()
                .padding(
                    horizontal = horizontalPadding,
                    vertical = topPadding,
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A small pill badge above the brand lockup. Its background and border share the
            // button shape so the two outlines match.
            Text(
                text = "PLATAFORMA NEXUS",
                modifier = Modifier
                    .background(AppColors.cardSurfaceHighlight, AppShapes.button)
                    .border(1.dp, AppColors.divider, AppShapes.button)
                    .padding(horizontal = AppSpacing.md, vertical = AppSpacing.xxs),
                color = AppColors.brandSignalBlue,
                style = MaterialTheme.typography.labelLarge,
            )
            Spacer(modifier = Modifier.height(sectionSpacing))
            NexusRfidBrandLockup(
                subtitle = "Operação segura para leitura e inventário",
            )
            Spacer(modifier = Modifier.height(brandSpacing))

            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .widthIn(max = 320.dp),
                shape = AppShapes.card,
                colors = CardDefaults.cardColors(containerColor = AppColors.cardSurface),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                border = BorderStroke(
                    width = 1.dp,
                    color = AppColors.accentBorder,
                ),
            ) {
                // spacedBy puts sm spacing between every child, so the Spacers below add to that
                // gap rather than replace it.
                Column(
                    modifier = Modifier.padding(AppSpacing.xl),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                ) {
                    Text(
                        text = "ACESSO SEGURO",
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.typography.labelLarge,
                        color = AppColors.brandSignalBlue,
                        fontSize = 10.sp,
                        textAlign = TextAlign.Center,
                    )
                    Text(
                        text = "Entrar no Sistema",
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.typography.headlineSmall,
                        color = AppColors.topBarOnBlue,
                        textAlign = TextAlign.Center,
                    )
                    Spacer(modifier = Modifier.height(AppSpacing.xs))

                    // Any edit drops submitAttempted and serverError. The red state and both
                    // messages therefore disappear as soon as the user types again.
                    LoginField(
                        value = username,
                        onValueChange = {
                            username = it
                            if (submitAttempted) submitAttempted = false
                            serverError = null
                        },
                        label = "Usuário",
                        icon = Icons.Outlined.Person,
                        isError = usernameError,
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Next,
                    )

                    // The password field uses the Done IME action and is the only field wired to
                    // submit. The username field uses Next and passes no onDone.
                    LoginField(
                        value = password,
                        onValueChange = {
                            password = it
                            if (submitAttempted) submitAttempted = false
                            serverError = null
                        },
                        label = "Senha",
                        icon = Icons.Outlined.Lock,
                        isError = passwordError,
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done,
                        visualTransformation = if (passwordVisible) {
                            VisualTransformation.None
                        } else {
                            PasswordVisualTransformation()
                        },
                        trailingIcon = {
                            IconButton(onClick = { passwordVisible = !passwordVisible }) {
                                Icon(
                                    imageVector = if (passwordVisible) {
                                        Icons.Outlined.VisibilityOff
                                    } else {
                                        Icons.Outlined.Visibility
                                    },
                                    contentDescription = if (passwordVisible) "Ocultar senha" else "Mostrar senha",
                                    tint = AppColors.textSecondary,
                                )
                            }
                        },
                        onDone = ::submit,
                    )

                    // Shown only after a submit with an empty field and hidden again by the next
                    // edit, because both error flags already depend on submitAttempted.
                    if (submitAttempted && (usernameError || passwordError)) {
                        Text(
                            text = "Preencha usuário e senha.",
                            modifier = Modifier.fillMaxWidth(),
                            style = MaterialTheme.typography.bodySmall,
                            color = AppColors.textSecondary,
                            textAlign = TextAlign.Center,
                        )
                    }

                    // takeIf drops blank strings, so an empty message from the callback shows
                    // nothing, just like null.
                    serverError?.takeIf { it.isNotBlank() }?.let { message ->
                        Text(
                            text = message,
                            modifier = Modifier.fillMaxWidth(),
                            style = MaterialTheme.typography.bodySmall,
                            color = AppColors.textSecondary,
                            textAlign = TextAlign.Center,
                        )
                    }

                    Spacer(modifier = Modifier.height(AppSpacing.md))

                    // The button stays clickable during a request, but submit ignores clicks while
                    // isSubmitting is true. Only the label changes to show progress.
                    ActionButtonPrimary(
                        label = if (isSubmitting) "Entrando..." else "Entrar",
                        onClick = ::submit,
                        modifier = Modifier.height(48.dp),
                    )
                }
            }
        }
    }
}

/**
 * Wraps OutlinedTextField with the app's colors, a fixed 54dp height and a single line. The label
 * string becomes a placeholder, not a floating label, so it disappears once text is typed. A null
 * label gives no placeholder.
 */
@Composable
private fun LoginField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String?,
    icon: ImageVector,
    isError: Boolean,
    keyboardType: KeyboardType,
    imeAction: ImeAction,
    modifier: Modifier = Modifier,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    trailingIcon: (@Composable () -> Unit)? = null,
    onDone: (() -> Unit)? = null,
) {
    // Only onDone is given in KeyboardActions, so other IME actions such as Next keep their
    // default behavior. The onDone callback is optional and does nothing when null.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .height(54.dp),
        textStyle = MaterialTheme.typography.bodyMedium,
        placeholder = label?.let { text ->
            {
                // The placeholder lambda is built only when label is non-null. Otherwise
                // placeholder stays null and no empty slot is added.
                Text(
                    text = text,
                    color = AppColors.textSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        },
        leadingIcon = {
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = AppColors.textSecondary,
            )
        },
        trailingIcon = trailingIcon,
        isError = isError,
        visualTransformation = visualTransformation,
        shape = AppShapes.input,
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            keyboardType = keyboardType,
            imeAction = imeAction,
        ),
        keyboardActions = KeyboardActions(
            onDone = { onDone?.invoke() },
        ),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = AppColors.textPrimary,
            unfocusedTextColor = AppColors.textPrimary,
            errorTextColor = AppColors.textPrimary,
            cursorColor = AppColors.primaryActionBlue,
            focusedContainerColor = AppColors.fieldBackground,
            unfocusedContainerColor = AppColors.fieldBackground,
            disabledContainerColor = AppColors.fieldBackground,
            errorContainerColor = AppColors.fieldBackground,
            focusedBorderColor = AppColors.brandSignalBlue.copy(alpha = 0.44f),
            unfocusedBorderColor = AppColors.divider,
            errorBorderColor = AppColors.primaryActionBlue,
            focusedLeadingIconColor = AppColors.textSecondary,
            unfocusedLeadingIconColor = AppColors.textSecondary,
            errorLeadingIconColor = AppColors.textSecondary,
        ),
    )
}

/**
 * The preview callback returns null at once, so a submit with both fields filled finishes
 * immediately with no message and the button label goes back to "Entrar".
 */
@Preview(showBackground = true)
@Composable
private fun LoginScreenPreview() {
    NexusRFIDTheme {
        LoginScreen(onLoginRequest = { _, _ -> null })
    }
}
