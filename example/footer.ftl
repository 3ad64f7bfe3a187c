<footer>${owner}</footer>
