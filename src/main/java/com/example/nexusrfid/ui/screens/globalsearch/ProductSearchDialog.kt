/*
 * Shows a modal for looking up products by a numeric reference, narrowing the hits by optional
 * color and size text, and returning one chosen item to the caller. All state lives in remembered
 * variables inside ProductSearchDialog. performSearch sets the loading flags, then runs the
 * caller's suspend search in the composition's coroutine scope and writes back either filtered
 * results or an error message. The central box reads those flags to choose between a spinner, a
 * message and the result list. A tap on a row selects it, and Confirm sends that item to
 * onSelectProduct and then calls onDismiss.
 */
package com.example.nexusrfid.ui.screens.globalsearch

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.example.nexusrfid.data.mock.ProductListItem
import com.example.nexusrfid.ui.components.ReferenceVisualTransformation
import com.example.nexusrfid.ui.theme.AppColors
import com.example.nexusrfid.ui.theme.AppShapes
import com.example.nexusrfid.ui.theme.AppSpacing

import kotlinx.coroutines.launch

@Composable
fun ProductSearchDialog(
    onDismiss: () -> Unit,
    onSearch: suspend (String) -> Result<List<ProductListItem>>,
    onSelectProduct: (ProductListItem) -> Unit,
) {
    // Coroutines launched here are cancelled when the dialog leaves composition, so a pending
    // search stops writing state once the dialog is closed.
    val scope = rememberCoroutineScope()
    var reference by remember { mutableStateOf("") }
    var colorFilter by remember { mutableStateOf("") }
    var sizeFilter by remember { mutableStateOf("") }
    var isSearching by remember { mutableStateOf(false) }
    // Keeps the initial hint apart from the "no match" message when results are empty.
    var hasSearched by remember { mutableStateOf(false) }
    var results by remember { mutableStateOf<List<ProductListItem>>(emptyList()) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Cleared at the start of every search, so Confirm cannot submit an item from an earlier
    // result set.
    var selected by remember { mutableStateOf<ProductListItem?>(null) }
    // Remembered so one transformation instance is reused across recompositions.
    val referenceVisualTransformation = remember { ReferenceVisualTransformation() }
    // Recomputed on each recomposition. onValueChange already stores only digits, so this normally
    // equals reference, for example "0123" stays "0123".
    val cleanReference = reference.filter(Char::isDigit)

    // A blank reference returns before touching any state, so tapping Buscar with an empty field
    // leaves the previous results and messages as they were.
    fun performSearch() {
        if (cleanReference.isEmpty()) return
        isSearching = true
        selected = null
        hasSearched = true
        errorMessage = null

        // The flags above are set before launching, so the spinner appears on the next frame
        // rather than after the search returns. colorFilter and sizeFilter are delegated state, so
        // the filter reads their values when the result arrives, not when the button was tapped.
        scope.launch {
            // Color and size filters are applied locally to the search results
            onSearch(cleanReference).onSuccess { items ->
                results =
                    items.filter { item ->
                        val colorMatches =
                            colorFilter.isBlank() ||
                                item.colorName.contains(colorFilter, ignoreCase = true) ||
                                item.colorCode.contains(colorFilter, ignoreCase = true)
                        // Size must match whole, ignoring case, while color only needs to appear
                        // in the name or the code. For example, "azul" matches colorName "Azul
                        // Marinho", and size "m" matches "M" but not "MM".
                        val sizeMatches =
                            sizeFilter.isBlank() ||
                                item.size.equals(sizeFilter, ignoreCase = true)
                        // A blank filter counts as a match, so with both fields blank every
                        // returned item is kept.
                        colorMatches && sizeMatches
                    }
            }.onFailure { throwable ->
                results = emptyList()
                // Results are emptied so the box falls into the message branch and shows this
                // text. The fixed Portuguese fallback is used when the exception has no message.
                errorMessage = throwable.message ?: "Falha ao consultar produtos."
            }
            // Reached after either the success or the failure branch, which lets the box leave the
            // spinner state.
            isSearching = false
        }
    }

    Dialog(onDismissRequest = onDismiss) {
        // The fixed height gives the weighted result box below a bounded space to fill.
        Card(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(580.dp),
            shape = AppShapes.modal,
            colors = CardDefaults.cardColors(containerColor = AppColors.darkModal),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            border = BorderStroke(1.dp, AppColors.divider),
        ) {
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(AppSpacing.md),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            ) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "Buscar Global Produto",
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                        color = AppColors.topBarOnBlue,
                    )
                    IconButton(onClick = onDismiss) {
                        Icon(Icons.Filled.Close, contentDescription = "Fechar")
                    }
                }

                // Each edit is stripped to digits and rejected as a whole if it would exceed 10.
                // Pasting "12-345" stores "12345", while typing an 11th digit keeps the previous
                // value unchanged.
                OutlinedTextField(
                    value = reference,
                    onValueChange = {
                        // Digits only, at most 10
                        val digits = it.filter(Char::isDigit)
                        if (digits.length <= 10) reference = digits
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Referência") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    visualTransformation = referenceVisualTransformation,
                    singleLine = true,
                    shape = AppShapes.input,
                    colors = textFieldColors(),
                )

                // Free text with no length or character limit, matched by substring against both
                // color name and color code.
                OutlinedTextField(
                    modifier = Modifier.fillMaxWidth(),
                    value = colorFilter,
                    onValueChange = { colorFilter = it },
                    label = { Text("Cor") },
                    shape = AppShapes.input,
                    colors = textFieldColors(),
                    singleLine = true,
                )
                // Free text matched against the item's whole size, so partial sizes find nothing.
                OutlinedTextField(
                    modifier = Modifier.fillMaxWidth(),
                    value = sizeFilter,
                    onValueChange = { sizeFilter = it },
                    label = { Text("Tamanho") },
                    shape = AppShapes.input,
                    colors = textFieldColors(),
                    singleLine = true,
                )

                // Always enabled. An empty reference turns the tap into a no-op inside
                // performSearch.
                Button(
                    onClick = { performSearch() },
                    modifier = Modifier.fillMaxWidth().height(44.dp),
                    shape = AppShapes.button,
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor = AppColors.primaryActionBlue,
                            contentColor = AppColors.topBarOnBlue,
                        ),
                ) {
                    Text("Buscar")
                }

                Text(
                    "Opções encontradas:",
                    style = MaterialTheme.typography.labelMedium,
                    color = AppColors.textSecondary,
                    modifier = Modifier.padding(top = 4.dp),
                )
                // weight(1f) gives this box whatever height the fixed-size card has left after the
                // other rows, so the list scrolls inside it instead of growing the card.
                Box(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .background(AppColors.screenBackground.copy(alpha = 0.5f), AppShapes.input)
                            .border(1.dp, AppColors.divider, AppShapes.input)
                            .padding(AppSpacing.xs),
                    contentAlignment = Alignment.Center,
                ) {
                    // The order of branches matters: isSearching comes first so stale results are
                    // hidden during a search. An empty list then shows the error if there is one,
                    // otherwise "no match" after a search, otherwise the initial hint.
                    when {
                        isSearching ->
                            CircularProgressIndicator(color = AppColors.primaryActionBlue)
                        results.isEmpty() ->
                            Text(
                                errorMessage
                                    ?: if (hasSearched) {
                                        "Nenhum produto correspondente."
                                    } else {
                                        "Digite a referência e toque em Buscar."
                                    },
                                style = MaterialTheme.typography.bodySmall,
                                color = AppColors.textSecondary,
                            )
                        else ->
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                verticalArrangement = Arrangement.spacedBy(4.dp),
                            ) {
                                // Rows display item.toString(), and a tap only records the item in
                                // selected.
                                items(results) { item ->
                                    Text(
                                        text = item.toString(),
                                        modifier = Modifier.fillMaxWidth().clickable { selected = item },
                                    )
                                }
                            }
                    }
                }

                // The let guard does nothing when selected is null, on top of the enabled flag
                // below. onSelectProduct runs before onDismiss, so the caller receives the item
                // before being told to close the dialog.
                Button(
                    onClick = {
                        selected?.let {
                            onSelectProduct(it)
                            onDismiss()
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    shape = AppShapes.button,
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor = AppColors.positiveGreen,
                            contentColor = AppColors.topBarOnBlue,
                            disabledContainerColor = AppColors.positiveGreen.copy(alpha = 0.4f),
                            disabledContentColor = AppColors.topBarOnBlue.copy(alpha = 0.6f),
                        ),
                    enabled = selected != null,
                ) {
                    Text("Confirmar")
                }
            }
        }
    }
}

/**
 * One color set shared by all three inputs. The container color is the same for the focused,
 * unfocused, disabled and error states, so the field background never shifts. Only the border
 * changes, from divider to translucent blue on focus.
 */
@Composable
private fun textFieldColors() =
    OutlinedTextFieldDefaults.colors(
        focusedTextColor = AppColors.textPrimary,
        unfocusedTextColor = AppColors.textPrimary,
        focusedContainerColor = AppColors.cardSurfaceHighlight,
        unfocusedContainerColor = AppColors.cardSurfaceHighlight,
        disabledContainerColor = AppColors.cardSurfaceHighlight,
        errorContainerColor = AppColors.cardSurfaceHighlight,
        cursorColor = AppColors.primaryActionBlue,
        focusedBorderColor = AppColors.primaryActionBlue.copy(alpha = 0.6f),
        unfocusedBorderColor = AppColors.divider,
        focusedLabelColor = AppColors.textSecondary,
        unfocusedLabelColor = AppColors.textSecondary,
    )
