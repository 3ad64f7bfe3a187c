<div class="banner">${greeting}</div>
